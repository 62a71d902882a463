/*
 * Parses a user profile reply and saves screen_name and profile_image_url through SharedPrefs; an
 * error response is only printed.
 */
package com.galrifen.gmyl.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUserNameCallback implements com.weibo.sdk.android.net.g {

	private final Context context;
	
	WeiboUserNameCallback(ShareHelper shareHelper, Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void a(com.weibo.sdk.android.j error)
	{
		error.printStackTrace();
	}

	@Override
	public final void a(String response)
	{
	    try {
	    	JSONObject json = new JSONObject(response);
	    	// Both fields are read before either is saved, so a reply missing one leaves both
	    	// unchanged.
	    	String screenName = json.getString("screen_name");
	    	String head = json.getString("profile_image_url");
	    	SharedPrefs.setSinaHeadUrl(context, head);
	    	SharedPrefs.setSinaNickname(context, screenName);
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	}
	
}
