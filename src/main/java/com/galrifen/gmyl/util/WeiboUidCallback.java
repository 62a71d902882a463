/*
 * Second step of the token sign-in started in WeiboAuthListener: parses uid from the reply, saves
 * it, then loads the user info through the listener's ShareHelper and sends 1123195.
 */
package com.galrifen.gmyl.util;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

final class WeiboUidCallback implements com.weibo.sdk.android.net.g {

	private final WeiboAuthListener authListener;
	private final Activity activity;
	private final Handler handler;
	
	WeiboUidCallback(WeiboAuthListener authListener, Activity activity, Handler handler) {
		super();
		this.authListener = authListener;
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * A failed uid request is reported to the handler as a failed auth.
	 */
	@Override
	public final void a(com.weibo.sdk.android.j error)
	{
		if (handler != null) {
			// auth failed
			handler.sendEmptyMessage(1123196);
		}
	}

	@Override
    public final void a(String response)
    {
		// A parse failure is ignored, so the user info load and 1123195 still follow without a new
		// uid being saved.
		try {
			JSONObject json = new JSONObject(response); 
			String uid = json.getString("uid");
			SharedPrefs.setSinaUid(activity, uid);
		} catch (Exception e) {
		}
	    authListener.shareHelper.loadSinaUserInfo(activity);
		if (handler != null) {
			// auth succeeded
			handler.sendEmptyMessage(1123195);
		}
    }
}
