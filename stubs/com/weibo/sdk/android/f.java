// Stand-in for the Sina weibo SDK's log-in listener (shrunk name f): a() cancel, a(i) and a(j)
// errors, a(Bundle) success with a "code" or the token itself.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface f {

	void a();

	void a(i error);

	void a(j error);

	void a(Bundle values);
}
