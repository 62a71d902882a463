// Stand-in for the Tencent weibo SDK's user and posting API: answers from the local log-in in
// the token store, with no network. With no token stored both calls answer null.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.a.b.j;
import com.tencent.weibo.sdk.android.b.e;
import com.tencent.weibo.sdk.android.c.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class WeiboApi {

	// Answers {"data":{"nick":..,"head":..}}; the nickname is made from the open id of the log-in.
	public void getUserInfo(Context context, a_2 callback) {
		String openId = j.a(context, "OPEN_ID");
		if (TextUtils.isEmpty(j.a(context, "ACCESS_TOKEN")) || TextUtils.isEmpty(openId)) {
			callback.a(null);
			return;
		}
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("nick", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
		user.put("head", "");
		callback.a(new e(data(user)));
	}

	// Answers as an accepted post would, {"data":{"id":..,"time":..,"image":..}}; nothing is sent
	// anywhere. An empty text is refused like a failed request.
	public void addWeibo(Context context, String content, String imageUrl, a_2 callback) {
		if (TextUtils.isEmpty(j.a(context, "ACCESS_TOKEN")) || TextUtils.isEmpty(content)) {
			callback.a(null);
			return;
		}
		Map<String, Object> post = new HashMap<String, Object>();
		post.put("id", String.valueOf(System.currentTimeMillis()));
		post.put("time", System.currentTimeMillis() / 1000L);
		if (!TextUtils.isEmpty(imageUrl)) {
			post.put("image", imageUrl);
		}
		callback.a(new e(data(post)));
	}

	private static JSONObject data(Map<String, Object> values) {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("data", new JSONObject(values));
		return new JSONObject(reply);
	}
}
