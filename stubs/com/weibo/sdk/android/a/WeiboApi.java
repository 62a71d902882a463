// Stand-in for the Sina weibo SDK's user and status API: answers for a valid token with no
// network; an expired token gets an error.
package com.weibo.sdk.android.a;

import com.weibo.sdk.android.j;
import com.weibo.sdk.android.net.g;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class WeiboApi {

	private final com.weibo.sdk.android.a_2 token;

	public WeiboApi(com.weibo.sdk.android.a_2 token) {
		this.token = token;
	}

	// Answers {"screen_name":..,"profile_image_url":..}; the name is made from the uid.
	public void showUser(String uid, g listener) {
		if (!token.a()) {
			listener.a(new j("expired token"));
			return;
		}
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("screen_name", "微博用户" + uid.substring(Math.max(0, uid.length() - 6)));
		user.put("profile_image_url", "");
		listener.a(new JSONObject(user).toString());
	}

	// Answers as an accepted post would, {"id":..,"text":..,"original_pic":..}; nothing is sent anywhere. An empty
	// text is refused.
	public void update(String text, String imageUrl, g listener) {
		if (!token.a() || text == null || text.length() == 0) {
			listener.a(new j(token.a() ? "empty text" : "expired token"));
			return;
		}
		Map<String, Object> status = new HashMap<String, Object>();
		status.put("id", System.currentTimeMillis());
		status.put("text", text);
		if (imageUrl != null && imageUrl.length() > 0) {
			status.put("original_pic", imageUrl);
		}
		listener.a(new JSONObject(status).toString());
	}
}
