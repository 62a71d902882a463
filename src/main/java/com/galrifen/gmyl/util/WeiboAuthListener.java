package com.galrifen.gmyl.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrifen.jokes.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sina Weibo auth listener. Success and failure are reported to the handler as auth codes.
 */
final class WeiboAuthListener implements com.weibo.sdk.android.f {

    final ShareHelper shareHelper;
    private final Activity activity;
    private final Handler handler;
    
    WeiboAuthListener(ShareHelper shareHelper, Handler handler, Activity activity) {
		super();
		this.shareHelper = shareHelper;
		this.handler = handler;
		this.activity = activity;
	}

	/**
	 * Cancel sends nothing to the handler.
	 */
	@Override
    public final void a()
    {
    }

    @Override
    public final void a(com.weibo.sdk.android.i error) {
		error.printStackTrace();
		if (handler != null) {
			// auth failed
			handler.sendEmptyMessage(1123196);
		}
    }

    @Override
    public final void a(com.weibo.sdk.android.j error) {
		error.printStackTrace();
		if (handler != null) {
			handler.sendEmptyMessage(1123196);
		}
    }

    @Override
    public final void a(Bundle bundle) {
		// A "code" in the bundle is exchanged for a token. Otherwise the bundle is expected to
		// hold the token itself.
		String code = bundle.getString("code");
		if (!TextUtils.isEmpty(code)) {
			String tokenReply = (new com.weibo.sdk.android.a.c("YOUR_APP_KEY","YOUR_APP_SECRET", code)).a();
			// If the response is not JSON or lacks a field, nothing is stored and the handler is
			// told that auth failed.
			try {
				JSONObject json = new JSONObject(tokenReply);
				String access_token = json.getString("access_token");
				String expires_in = json.getString("expires_in");
				String uid = json.getString("uid");
				SharedPrefs.setSinaUid(activity, uid);
				SharedPrefs.setSinaAccessToken(activity, access_token);
				SharedPrefs.setSinaExpiresIn(activity, expires_in);
				shareHelper.loadSinaUserInfo(activity);
				if (handler != null) {
					// auth succeeded
					handler.sendEmptyMessage(1123195);
				}
				Toast.makeText(activity, R.string.weibo_auth_sucuess, Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(1123196);
				}
			}
		} else {
			// This path stores the token and expiry only once they are checked. The uid is fetched
			// separately through WeiboUidCallback.
			String access_token = bundle.getString("access_token");
			String expires_in = bundle.getString("expires_in");
			com.weibo.sdk.android.a_2 token = new com.weibo.sdk.android.a_2(access_token, expires_in);
			// When this check fails, the handler is told that auth failed.
			if (token.a())
			{
				SharedPrefs.setSinaAccessToken(activity, access_token);
				SharedPrefs.setSinaExpiresIn(activity, expires_in);
				com.weibo.sdk.android.a.a_2 account = new com.weibo.sdk.android.a.a_2(token);
				account.a(new WeiboUidCallback(this, activity, handler));
			} else if (handler != null) {
				handler.sendEmptyMessage(1123196);
			}
		}
    }
    
}
