// Stand-in for the Tencent weibo SDK's SSO log-in: no client and no service, it makes a token
// locally and hands it to the listener.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import java.util.UUID;

public final class AuthHelper {

	public static void auth(Context context, b listener) {
		listener.a(newToken());
	}

	// A fresh token and open id, valid for seven days.
	public static c newToken() {
		return new c(UUID.randomUUID().toString().replace("-", ""), 7 * 24 * 3600L,
				UUID.randomUUID().toString().replace("-", "").toUpperCase());
	}
}
