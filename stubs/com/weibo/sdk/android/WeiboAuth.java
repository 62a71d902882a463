// Stand-in for the Sina weibo SDK's SSO log-in: no client and no service, it hands the listener a
// locally made authorisation code, which a.c exchanges for a token.
package com.weibo.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public final class WeiboAuth {

	public void authorize(Activity activity, f listener) {
		Bundle values = new Bundle();
		values.putString("code", UUID.randomUUID().toString().replace("-", ""));
		listener.a(values);
	}

	// The activity-result hook of the SSO flow; this log-in never leaves the app, so it has
	// nothing to finish.
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
