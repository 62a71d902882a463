package com.galrifen.gmyl.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stores the Tencent nickname and avatar URL. The response must hold a "data" object with "head"
 * and "nick".
 */
final class TencentUserInfoCallback implements com.tencent.weibo.sdk.android.c.a_2 {

    private final Context context;

	TencentUserInfoCallback(ShareHelper sharehelper, Context context) {
		super();
		this.context = context;
	}

    @Override
	public final void a(Object obj)
	{
	    // The instanceof check already excludes null, so anything else is ignored.
	    if (obj != null && (obj instanceof com.tencent.weibo.sdk.android.b.e))
	    {
	        com.tencent.weibo.sdk.android.b.e j = (com.tencent.weibo.sdk.android.b.e)obj;
	        if(j!=null) {
	        	// Any failure, including a non-JSONObject payload, is printed and nothing is
	        	// stored.
	        	try {
					JSONObject jsObjData = ((JSONObject)j.b()).getJSONObject("data");
					String head = jsObjData.getString("head");
					String nickname = jsObjData.getString("nick");
					SharedPrefs.setQqNickname(context, nickname);
					SharedPrefs.setQqHeadUrl(context, head);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
        }
	}
}
