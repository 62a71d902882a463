// Stand-in for the Tencent weibo SDK's log-in token (shrunk name c).
package com.tencent.weibo.sdk.android.component.sso;

public final class c {

	public String a; // access token
	public long b; // expires in, seconds
	public String d; // open id

	public c(String token, long expiresIn, String openId) {
		a = token;
		b = expiresIn;
		d = openId;
	}
}
