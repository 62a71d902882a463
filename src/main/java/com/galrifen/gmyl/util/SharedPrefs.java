/*
 * Wraps one private SharedPreferences file with typed getters and setters per setting. Every call
 * opens the file by name and every write commits synchronously, so a read right after a set sees
 * the new value. Unset strings read as empty, which the log-in checks treat as logged out. ID
 * lists are stored as comma-joined strings and rebuilt on each read.
 */
package com.galrifen.gmyl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地设置和账号信息，全部保存在同一个SharedPreferences文件中
 */
public final class SharedPrefs {

	private static final String PREFS_NAME = "gmyl_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, on the calling thread.
		prefs(context).edit().putString(key, value).commit();
	}

	private static boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 逗号分隔保存的ID列表
	 */
	private static List<Integer> getIds(Context context, String key) {
		// An empty stored string splits into no parts, so an unset key gives an empty list; each
		// part must parse as an integer.
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : TextUtils.split(getString(context, key), ",")) {
			ids.add(Integer.valueOf(s));
		}
		return ids;
	}

	private static void putIds(Context context, String key, List<Integer> ids) {
		// [3, 7, 9] is stored as 3,7,9.
		putString(context, key, TextUtils.join(",", ids));
	}

	// 服务器地址
	public static String getBaseUrl(Context context) {
		return getString(context, "base_url");
	}

	public static void setBaseUrl(Context context, String baseUrl) {
		putString(context, "base_url", baseUrl);
	}

	// 收藏
	public static List<Integer> getFavIds(Context context) {
		return getIds(context, "fav_ids");
	}

	/**
	 * contains boxes id to an Integer, which equals a stored value of the same number.
	 */
	public static boolean isFavId(Context context, int id) {
		return getFavIds(context).contains(id);
	}

	public static void saveFavId(Context context, int id) {
		List<Integer> ids = getFavIds(context);
		// Adds each ID once: saving 9 to 3,7 writes 3,7,9, and saving it again writes nothing.
		if (!ids.contains(id)) {
			ids.add(id);
			putIds(context, "fav_ids", ids);
		}
	}

	public static void removeFavId(Context context, int id) {
		List<Integer> ids = getFavIds(context);
		// Integer.valueOf selects remove(Object); a plain int would call remove(int) and delete by
		// position. With [4, 0], removing ID 0 by position would drop 4 instead.
		ids.remove(Integer.valueOf(id));
		// Writes back even when the ID was absent, storing the same list.
		putIds(context, "fav_ids", ids);
	}

	// 顶/踩过的笑话
	public static boolean isDingId(Context context, int id) {
		return getIds(context, "ding_ids").contains(id);
	}

	public static void saveDingId(Context context, int id) {
		List<Integer> ids = getIds(context, "ding_ids");
		if (!ids.contains(id)) {
			ids.add(id);
			putIds(context, "ding_ids", ids);
		}
	}

	// 显示图片
	public static boolean isShowPic(Context context) {
		// Defaults to true until a value is stored, as do the network and download-help prompts.
		return getBoolean(context, "show_pic", true);
	}

	public static void setShowPic(Context context, boolean show) {
		putBoolean(context, "show_pic", show);
	}

	// 移动网络提示
	public static boolean isShowNetDialog(Context context) {
		return getBoolean(context, "show_net_dialog", true);
	}

	public static void setShowNetDialog(Context context, boolean show) {
		putBoolean(context, "show_net_dialog", show);
	}

	/**
	 * 只有第一次询问时返回true
	 */
	public static boolean isFirstUsed(Context context) {
		// Reading clears the stored flag, so the first call returns true and every later call
		// false; any call, even just to check, uses up the first-run case.
		boolean first = getBoolean(context, "first_used", true);
		if (first) {
			putBoolean(context, "first_used", false);
		}
		return first;
	}

	// 下载帮助提示
	public static boolean isShowDlHelpDialog(Context context) {
		return getBoolean(context, "show_dl_help", true);
	}

	public static void disableDlHelpDialog(Context context) {
		putBoolean(context, "show_dl_help", false);
	}

	// 腾讯微博账号
	public static String getQqSession(Context context) {
		return getString(context, "qq_session");
	}

	public static void setQqSession(Context context, String session) {
		putString(context, "qq_session", session);
	}

	public static String getQqHeadUrl(Context context) {
		return getString(context, "qq_head_url");
	}

	public static void setQqHeadUrl(Context context, String url) {
		putString(context, "qq_head_url", url);
	}

	public static String getQqNickname(Context context) {
		return getString(context, "qq_nickname");
	}

	public static void setQqNickname(Context context, String nickname) {
		putString(context, "qq_nickname", nickname);
	}

	// 新浪微博账号
	public static String getSinaSession(Context context) {
		return getString(context, "sina_session");
	}

	public static void setSinaSession(Context context, String session) {
		putString(context, "sina_session", session);
	}

	public static String getSinaHeadUrl(Context context) {
		return getString(context, "sina_head_url");
	}

	public static void setSinaHeadUrl(Context context, String url) {
		putString(context, "sina_head_url", url);
	}

	public static String getSinaNickname(Context context) {
		return getString(context, "sina_nickname");
	}

	public static void setSinaNickname(Context context, String nickname) {
		putString(context, "sina_nickname", nickname);
	}

	/**
	 * ShareHelper turns this and the expires-in string into the SDK token; an empty token means no
	 * Sina log-in.
	 */
	public static String getSinaAccessToken(Context context) {
		return getString(context, "sina_access_token");
	}

	public static void setSinaAccessToken(Context context, String token) {
		putString(context, "sina_access_token", token);
	}

	public static String getSinaExpiresIn(Context context) {
		return getString(context, "sina_expires_in");
	}

	public static void setSinaExpiresIn(Context context, String expiresIn) {
		putString(context, "sina_expires_in", expiresIn);
	}

	public static String getSinaUid(Context context) {
		return getString(context, "sina_uid");
	}

	public static void setSinaUid(Context context, String uid) {
		putString(context, "sina_uid", uid);
	}

}
