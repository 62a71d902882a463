/*
 * Fetches a later page of the joke list on a background thread and posts the outcome to the
 * fragment's handler. It uses the page number and maxId the fragment held when the load began.
 * Request building, URL choice and status handling follow FirstPageLoader, with three differences:
 * it sends the real page and maxid values, only FAV and HOT add an order, and a status of 1 sends
 * msgEmpty without arg1, so the existing items stay.
 */
package com.galrifen.jokes;

import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.model.Category;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class NextPageLoader extends Thread {
	final HomeFragment fragment;
	private final int page;
	/**
	 * Copied at construction, so a first-page load finishing meanwhile does not change this
	 * request.
	 */
	private final int maxId;
	private final SortMode type;

	NextPageLoader(HomeFragment fragment, int page, int maxId, SortMode type) {
		this.fragment = fragment;
		this.page = page;
		this.maxId = maxId;
		this.type = type;
	}

	@Override
	public final void run() {
		int versionCode = 1;
		try {
			versionCode = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getApplicationContext().getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("m", "data"));
		params.add(new BasicNameValuePair("do", "listData"));
		// For page 3, maxId 5021, HOT mode and version 12 the query is
		// m=data&do=listData&page=3&maxid=5021&PT=A&Ver=12&order=good.
		params.add(new BasicNameValuePair("page", (new StringBuilder()).append(page) + ""));
		params.add(new BasicNameValuePair("maxid", (new StringBuilder()).append(maxId) + ""));
		params.add(new BasicNameValuePair("PT", "A"));
		params.add(new BasicNameValuePair("Ver", (new StringBuilder()).append(versionCode) + ""));
		if (type == SortMode.FAV) {
			params.add(new BasicNameValuePair("order", "favorites"));
		} else if (type == SortMode.HOT) {
			params.add(new BasicNameValuePair("order", "good"));
		}
		String data = URLEncodedUtils.format(params, HTTP.UTF_8);
		String baseUrl = SharedPrefs.getBaseUrl(fragment.getActivity());
		if (TextUtils.isEmpty(baseUrl)) {
			baseUrl = ApiConfig.baseUrl;
		}
		String result = HttpRequests.getText(fragment.getActivity(), (new StringBuilder()).append(baseUrl).append(data).toString());
		if ((result != null) && (!TextUtils.isEmpty(result))) {
			Category category = ShareHelper.getInstance().parseJokeList(result);
			if (category != null) {
				int status = category.getStatus();
				String message = category.getMessage();
				if (status == 1) {
					// arg1 is 0 here, so the handler turns off load-more and keeps the items.
					fragment.handler.sendEmptyMessage(HomeFragment.msgEmpty);
				} else if (status > 1) {
					Message msg = new Message();
					msg.what = HomeFragment.msgToast;
					msg.obj = message;
					fragment.handler.sendMessage(msg);
				} else if (status == 0) {
					List<BookInfo> list = category.getChildren();
					Message msg = new Message();
					msg.what = HomeFragment.msgMoreLoaded;
					// maxId is not updated from a later page; only first-page results change it.
					msg.obj = list;
					fragment.handler.sendMessage(msg);
				}
			} else {
				fragment.handler.sendEmptyMessage(HomeFragment.msgNetError);
			}
		} else {
			fragment.handler.sendEmptyMessage(HomeFragment.msgNetError);
		}
	}
}
