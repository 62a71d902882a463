// Stand-in for the Sina weibo SDK's access token (shrunk name a_2): the token and its expiry,
// counted in seconds from when it is made.
package com.weibo.sdk.android;

public final class a_2 {

	private final String token;
	private long expiresTime;

	public a_2(String token, String expiresIn) {
		this.token = token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public String getToken() {
		return token;
	}

	// Valid: a token that has not expired.
	public boolean a() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
