// Stand-in for the Sina weibo SDK's request listener (shrunk name g): a(String) the reply, a(j)
// the error.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.j;

public interface g {

	void a(String response);

	void a(j error);
}
