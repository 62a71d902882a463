/*
 * Fetches the first page of the joke list for one sort mode on a background thread and reports the
 * outcome to the fragment's handler as a message. It builds a query string, appends it to the
 * stored or default base URL, fetches and parses the text, and picks a message code from the
 * parsed status. On success it also writes the fragment's maxId, which later next-page requests
 * send back. All view work happens only when the handler receives the message.
 */
package com.galrifen.jokes;

import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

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

final class FirstPageLoader extends Thread {
	final HomeFragment fragment;
	private final SortMode type;
	FirstPageLoader(HomeFragment fragment, SortMode type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public final void run() {
		// Stays 1 if the package lookup fails, so the Ver parameter is always sent.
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
		// The first page always asks for page 1 with maxid 0. For HOT with version code 12 the
		// encoded query is m=data&do=listData&page=1&maxid=0&PT=A&Ver=12&order=good.
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("maxid", "0"));
		params.add(new BasicNameValuePair("PT", "A"));
		params.add(new BasicNameValuePair("Ver", (new StringBuilder()).append(versionCode) + ""));
		// NEW adds no extra parameter, and YAN filters by group instead of setting an order.
		if (type == SortMode.FAV) {
			params.add(new BasicNameValuePair("order", "favorites"));
		} else if (type == SortMode.HOT) {
			params.add(new BasicNameValuePair("order", "good"));
		} else if (type == SortMode.RND) {
			params.add(new BasicNameValuePair("order", "random"));
		} else if (type == SortMode.YAN) {
			params.add(new BasicNameValuePair("groupid", "2,3"));
		}
		String data = URLEncodedUtils.format(params, HTTP.UTF_8);
		String baseUrl = SharedPrefs.getBaseUrl(fragment.getActivity());
		if (TextUtils.isEmpty(baseUrl)) {
			baseUrl = ApiConfig.baseUrl;
		}
		// The query is appended with no separator, so the base URL must already end where
		// parameters begin.
		String result = HttpRequests.getText(fragment.getActivity(), (new StringBuilder()).append(baseUrl).append(data).toString());
		Log.d("GMYL", "loadFirstData request : " + baseUrl + data);
		Log.d("GMYL", "loadFirstData result : " + result);
		if ((result != null) && (!TextUtils.isEmpty(result))) {
			Category category = ShareHelper.getInstance().parseJokeList(result);
			if (category != null) {
				int status = category.getStatus();
				String message = category.getMessage();
				if (status == 1) {
					// Code 105 with arg1 1 has the handler clear the adapter list on the UI thread.
					fragment.handler.sendMessage(fragment.handler.obtainMessage(HomeFragment.msgEmpty, 1, 0));
				} else if (status > 1) {
					// A status above 1 carries a server message that the handler shows as a toast.
					Message msg = new Message();
					msg.what = HomeFragment.msgToast;
					msg.obj = message;
					fragment.handler.sendMessage(msg);
				} else if (status == 0) {
					// Status 0 is success. Statuses below zero match no branch and send nothing.
					List<BookInfo> list = category.getChildren();
					if (list != null) {
						try {
							if (list.size() > 0) {
								// The first item's id becomes maxId, written from this thread
								// before the message is sent. An empty list leaves the previous
								// value.
								fragment.maxId = (list.get(0)).getId();
							}
						} catch (Exception e) {
						}
					}
					Message msg = new Message();
					msg.what = HomeFragment.msgFirstLoaded;
					// A null or empty list still goes out as msgFirstLoaded, where the handler
					// shows the empty-load toast and keeps the current items.
					msg.obj = list;
					fragment.handler.sendMessage(msg);
				}
			} else {
				// A body the parser cannot turn into a Category is reported the same way as no
				// response.
				fragment.handler.sendEmptyMessage(HomeFragment.msgNetError);
			}
		} else {
			fragment.handler.sendEmptyMessage(HomeFragment.msgNetError);
		}
	}
}
