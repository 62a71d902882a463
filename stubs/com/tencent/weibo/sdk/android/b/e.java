// Stand-in for the Tencent weibo SDK's request result (shrunk name e): holds the JSON reply.
package com.tencent.weibo.sdk.android.b;

public final class e {

	private final Object data;

	public e(Object data) {
		this.data = data;
	}

	public Object b() {
		return data;
	}
}
