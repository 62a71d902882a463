// Stand-in for the Tencent weibo SDK's token store (shrunk name j): keeps the log-in token values
// in a SharedPreferences file of its own.
package com.tencent.weibo.sdk.android.a.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public final class j {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tencent_weibo_token", Context.MODE_PRIVATE);
	}

	public static void a(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	// "" when nothing is stored (logged out).
	public static String a(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	// Log-out: clears every stored value.
	public static void a(Context context) {
		prefs(context).edit().clear().commit();
	}

	// The SDK's configuration; the app key is a local one, no service knows it.
	public static Properties a() {
		Properties properties = new Properties();
		properties.setProperty("APP_KEY", "local_app_key");
		return properties;
	}
}
