/*
 * Reads the data object from a user info reply and saves its nick and head fields through
 * SharedPrefs as the QQ nickname and head URL.
 */
package com.galrifen.gmyl.util;

import android.content.Context;

import org.json.JSONObject;

final class TencentUserInfoCallback implements com.tencent.weibo.sdk.android.c.a_2 {

    private final Context context;

	TencentUserInfoCallback(ShareHelper shareHelper, Context context) {
		super();
		this.context = context;
	}

    @Override
	public final void a(Object obj)
	{
	    if (obj != null && (obj instanceof com.tencent.weibo.sdk.android.b.e))
	    {
	        com.tencent.weibo.sdk.android.b.e result = (com.tencent.weibo.sdk.android.b.e)obj;
	        if(result!=null) {
	        	try {
					// A missing data, head or nick field throws and is printed, and neither value
					// is saved because the writes come after all three reads.
					JSONObject data = ((JSONObject)result.b()).getJSONObject("data");
					String head = data.getString("head");
					String nickname = data.getString("nick");
					SharedPrefs.setQqNickname(context, nickname);
					SharedPrefs.setQqHeadUrl(context, head);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
        }
	}
}
