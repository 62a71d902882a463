// Stand-in for the Tencent weibo SDK's log-in page: authorises locally, stores the new token in
// the token store the same way a successful SSO log-in does, and closes.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.a.b.j;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.c;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c token = AuthHelper.newToken();
		j.a(this, "ACCESS_TOKEN", token.a);
		j.a(this, "EXPIRES_IN", String.valueOf(token.b));
		j.a(this, "OPEN_ID", token.d);
		j.a(this, "CLIENT_ID", j.a().getProperty("APP_KEY"));
		j.a(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
		setResult(RESULT_OK);
		finish();
	}
}
