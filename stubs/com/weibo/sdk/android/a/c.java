// Stand-in for the Sina weibo SDK's exchange of an authorisation code for a token (shrunk name
// c): makes the token locally.
package com.weibo.sdk.android.a;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class c {

	private final String code;

	public c(String appKey, String appSecret, String code) {
		this.code = code;
	}

	// Answers {"access_token":..,"expires_in":..,"uid":..}, or {"error":..} for an empty code.
	public String a() {
		Map<String, Object> reply = new HashMap<String, Object>();
		if (code == null || code.length() == 0) {
			reply.put("error", "invalid code");
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			reply.put("access_token", token);
			reply.put("expires_in", String.valueOf(7 * 24 * 3600));
			reply.put("uid", a_2.uidOf(token));
		}
		return new JSONObject(reply).toString();
	}
}
