/*
 * Mixes stateless helpers with the weibo share and log-in flow. The static parsers turn a server
 * JSON reply into a Category of jokes or a Catalog of comments, and return null on any parse
 * error. Sharing runs from showSharePopup through SharePopupClickListener to shareToTencent or
 * shareToSina; each checks for a stored log-in before posting and reports through the given
 * Handler. sinaAuth leaves its WeiboAuth in a static field, so the activity receiving the log-in
 * result can forward it there.
 */
package com.galrifen.gmyl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.model.Catalog;
import com.galrifen.gmyl.model.Category;
import com.galrifen.gmyl.model.UpdateInfo;
import com.galrifen.jokes.R;
import com.galrifen.jokes.WriteJokeCommActivity;
import com.tencent.weibo.sdk.android.api.WeiboApi;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.weibo.sdk.android.WeiboAuth;
import com.weibo.sdk.android.a_2;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类：接口数据解析、文件、分享和微博登录
 */
public final class ShareHelper {

	/**
	 * Created lazily by getInstance; the class has no instance state of its own.
	 */
	private static ShareHelper instance;

	/**
	 * 新浪微博SSO登录，页面返回结果时交给它
	 */
	public static WeiboAuth sinaWeiboAuth;

	private ShareHelper() {
	}

	/**
	 * synchronized, so two threads arriving first at once cannot create two instances.
	 */
	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * 解析笑话列表：children为笑话；不能解析时返回null
	 */
	public static Category parseJokeList(String json) {
		// Everything sits in one try, so a partial list is never returned. Malformed JSON, a
		// missing or non-numeric status, or a non-object array element makes the method return
		// null.
		try {
			JSONObject object = new JSONObject(json);
			Category category = new Category();
			category.setStatus(object.getInt("status"));
			category.setMessage(object.optString("msg"));
			List<BookInfo> jokes = new ArrayList<BookInfo>();
			// optJSONArray gives null when data is absent or not an array; the loop condition then
			// yields an empty list instead of failing.
			JSONArray data = object.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				BookInfo joke = new BookInfo();
				// Missing fields fall back to optInt's 0 and optString's empty string, so sparse
				// items still produce complete jokes.
				joke.setId(item.optInt("ID"));
				joke.setCommentCount(item.optInt("CommCount"));
				joke.setGoodCount(item.optInt("Good"));
				joke.setBadCount(item.optInt("Bad"));
				joke.setTitle(item.optString("Title"));
				joke.setContent(item.optString("Content"));
				joke.setImageUrl(item.optString("ImgUrl"));
				joke.setImageHeight(item.optInt("ImgHeight"));
				joke.setImageWidth(item.optInt("ImgWidth"));
				joke.setSmallImageUrl(item.optString("SmallImgUrl"));
				joke.setSmallImageHeight(item.optInt("SmallImgHeight"));
				joke.setSmallImageWidth(item.optInt("SmallImgWidth"));
				joke.setDownloadUrl(item.optString("DownUrl"));
				joke.setLinkUrl(item.optString("LinkUrl"));
				jokes.add(joke);
			}
			category.setChildren(jokes);
			return category;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析评论列表：items为评论；不能解析时返回null
	 */
	public static Catalog parseCommentList(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Catalog catalog = new Catalog();
			// As with jokes, status is the only required field; without it the method returns
			// null.
			catalog.setStatus(object.getInt("status"));
			catalog.setMessage(object.optString("msg"));
			List<UpdateInfo> comments = new ArrayList<UpdateInfo>();
			JSONArray data = object.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				UpdateInfo comment = new UpdateInfo();
				comment.setId(item.optInt("ID"));
				comment.setContent(item.optString("Content"));
				comment.setNickName(item.optString("NickName"));
				comment.setHeadUrl(item.optString("HeadUrl"));
				comments.add(comment);
			}
			catalog.setItems(comments);
			return catalog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * URL的最后一段，作为本地文件名
	 */
	public static String getFileName(String url) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned. files/app.apk
		// gives app.apk, and a URL ending in a slash gives an empty name.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 文件名最后一个点之后的扩展名，没有时为""
	 */
	public static String getFileExtension(String url) {
		String name = getFileName(url);
		// Only the last dot counts: a/pack.tar.gz gives gz, while a/README has no dot.
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static boolean isSdCardMounted() {
		// True only for read-write storage; MEDIA_MOUNTED_READ_ONLY does not match.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static long getFolderSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, which the loop treats as no children, adding 0.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			size += getFolderSize(children[i]);
		}
		return size;
	}

	public static void deleteFileOrDir(String path) {
		File file = new File(path);
		// For a plain file or a missing path listFiles returns null, so only the final delete
		// runs.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteFileOrDir(children[i].getAbsolutePath());
		}
		// Children go first because File.delete does not remove a non-empty directory; its result
		// is not checked.
		file.delete();
	}

	/**
	 * 按所有条目和分隔线的高度设置ListView的高度，让它在滚动视图中完整显示
	 */
	public static void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: five rows of 100 px with a 2 px divider give 500 + 2 * 4
		// = 508.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static GifFrame[] parseStream(InputStream inputStream) {
		GifDecoder decoder = new GifDecoder();
		decoder.read(inputStream);
		return decoder.getFrames();
	}

	/**
	 * 确认后下载应用，文件名（不含扩展名）作为下载任务的键
	 */
	public static void showDownloadDialog(Context context, String message, String url) {
		// The cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DownloadDialogClickListener(context, url))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * 在anchor下方弹出分享到腾讯微博、新浪微博的选择
	 */
	public void showSharePopup(Activity activity, Handler handler, View anchor,
			String title, String content, String imageUrl) {
		View view = LayoutInflater.from(activity).inflate(R.layout.share_popview, null);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		// One listener serves both buttons and tells them apart by view ID; the text becomes
		// 【title】 followed by the content.
		SharePopupClickListener listener = new SharePopupClickListener(this, popup, activity,
				handler, "【" + title + "】" + content, imageUrl);
		view.findViewById(R.id.btn_share_qq).setOnClickListener(listener);
		view.findViewById(R.id.btn_share_sina).setOnClickListener(listener);
		popup.showAsDropDown(anchor);
	}

	/**
	 * 分享到腾讯微博；未登录时报告授权失败
	 */
	public void shareToTencent(Activity activity, Handler handler, String content, String imageUrl) {
		// When the lookup under ACCESS_TOKEN yields nothing, the handler gets the message and no
		// post is made.
		if (TextUtils.isEmpty(com.tencent.weibo.sdk.android.a.b.j.a(activity, "ACCESS_TOKEN"))) {
			handler.sendEmptyMessage(1123196);
			return;
		}
		new WeiboApi().addWeibo(activity, content, imageUrl, new TencentRequestCallback(this, handler));
	}

	/**
	 * 分享到新浪微博；没有有效的授权时报告授权失败
	 */
	public void shareToSina(Activity activity, Handler handler, String content, String imageUrl) {
		// Rebuilt from the two stored strings on every share; the check below must pass before
		// anything is posted.
		a_2 token = new a_2(SharedPrefs.getSinaAccessToken(activity),
				SharedPrefs.getSinaExpiresIn(activity));
		if (!token.a()) {
			handler.sendEmptyMessage(1123196);
			return;
		}
		new com.weibo.sdk.android.a.WeiboApi(token).update(content, imageUrl,
				new WeiboRequestCallback(this, handler));
	}

	/**
	 * 腾讯微博登录
	 */
	public void tencentAuth(Context context) {
		// No handler is involved: the listener gets only this helper and the context, so callers
		// reread the log-in state themselves.
		AuthHelper.auth(context, new SsoAuthListener(this, context));
	}

	/**
	 * 新浪微博登录，结果发给handler
	 */
	public void sinaAuth(Activity activity, Handler handler) {
		// Each call replaces the stored WeiboAuth; it must stay in the static field until
		// onActivityResult forwards the result to it.
		sinaWeiboAuth = new WeiboAuth();
		sinaWeiboAuth.authorize(activity, new WeiboAuthListener(this, handler, activity));
	}

	public void loadTencentUserInfo(Context context) {
		new WeiboApi().getUserInfo(context, new TencentUserInfoCallback(this, context));
	}

	public void loadSinaUserInfo(Context context) {
		// Built from the stored token, expiry and uid, which are empty strings when nothing was
		// saved.
		a_2 token = new a_2(SharedPrefs.getSinaAccessToken(context),
				SharedPrefs.getSinaExpiresIn(context));
		new com.weibo.sdk.android.a.WeiboApi(token).showUser(SharedPrefs.getSinaUid(context),
				new WeiboUserNameCallback(this, context));
	}

	/**
	 * 打开写评论页面
	 */
	public void startWriteJoke(Context context, BookInfo joke) {
		Intent intent = new Intent(context, WriteJokeCommActivity.class);
		// The key JokeBean must match the one WriteJokeCommActivity reads.
		intent.putExtra("JokeBean", joke);
		// NEW_TASK allows starting from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
