// Stand-in for the Tencent weibo SDK's request callback interface (shrunk name a_2).
package com.tencent.weibo.sdk.android.c;

public interface a_2 {

	void a(Object result);
}
