// Stand-in for the Umeng analytics SDK's session calls (pause/resume): records nothing.
package com.umeng.a;

import android.content.Context;

public final class a_2 {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
