// Stand-in for the Sina weibo SDK's account API (shrunk name a_2): answers the uid of the
// token's account, worked out locally from the token.
package com.weibo.sdk.android.a;

import com.weibo.sdk.android.j;
import com.weibo.sdk.android.net.g;

import java.util.Collections;

import org.json.JSONObject;

public final class a_2 {

	private final com.weibo.sdk.android.a_2 token;

	public a_2(com.weibo.sdk.android.a_2 token) {
		this.token = token;
	}

	// Answers {"uid":..}.
	public void a(g listener) {
		if (!token.a()) {
			listener.a(new j("expired token"));
			return;
		}
		listener.a(new JSONObject(Collections.singletonMap("uid", uidOf(token.getToken()))).toString());
	}

	// Every token made here belongs to one numeric uid.
	static String uidOf(String token) {
		return String.valueOf(1000000000L + (token.hashCode() & 0x7fffffffL));
	}
}
