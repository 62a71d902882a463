/*
 * Background thread that fetches the favourite jokes for a list of ids and reports back through
 * the fragment's handler. It joins the ids with commas, builds a listData query carrying the app's
 * version code, appends it to the stored base URL or ApiConfig.baseUrl, and fetches the text
 * through HttpRequests. The parsed status picks the message posted: 0 success with the items, 1
 * empty, above 1 the server's message, while an empty body or failed parse gives a network error.
 * It only sends messages and touches no views, leaving UI changes to the handler.
 */
package com.galrifen.jokes;

import android.content.pm.PackageInfo;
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

/**
 * List 加载
 */
final class FavoriteListLoadThread extends Thread {

    final FavoriteJokeFragment fragment;
    /**
     * A raw List whose elements must all be Integers, since run casts each one.
     */
    private final List jokeIds;

    FavoriteListLoadThread(FavoriteJokeFragment fragment, List jokeIds) {
        this.fragment = fragment;
        this.jokeIds = jokeIds;
    }

    @Override
    public final void run() {
        StringBuilder idsStr = new StringBuilder();
        // Example: ids [3, 17, 42] become "3,17,42"; only the last id gets no trailing comma.
        for (int i = 0; i < jokeIds.size(); i++) {
            int id = (Integer) jokeIds.get(i);
            if ((i + 1) == jokeIds.size()) {
                idsStr.append(id + "");
            } else {
                idsStr.append(id + ",");
            }
        }

        // Sent as Ver when the package lookup fails.
        int appVersion = 1;
        try {
            PackageInfo packageInfo = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("m", "data"));
        params.add(new BasicNameValuePair("do", "listData"));
        params.add(new BasicNameValuePair("id", idsStr.toString()));
        params.add(new BasicNameValuePair("PT", "A")); // 平台
        params.add(new BasicNameValuePair("Ver", appVersion + ""));

        // Encodes the pairs as a form query string such as m=data&do=listData&id=...&PT=A&Ver=5
        // for version code 5. It is appended straight to the base URL, so that URL must already
        // end where a query can begin.
        String paramString = URLEncodedUtils.format(params, "UTF-8");
        String baseUrl = SharedPrefs.getBaseUrl(fragment.getActivity());
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ApiConfig.baseUrl;
        }

        // This runs on the worker thread, so the UI thread is not held while the request is made.
        String json = HttpRequests.getText(fragment.getActivity(), baseUrl + paramString);
        if (json != null && !TextUtils.isEmpty(json)) {
            Category category = ShareHelper.getInstance().parseJokeList(json);
            if (null != category) {
                // Status 0 means success, 1 no favourites, and above 1 an error that carries a
                // message.
                int status = category.getStatus();
                String error = category.getMessage();
                if (status == 1) {
                    // The handler clears the items on the UI thread.
                    fragment.handler.sendEmptyMessage(FavoriteJokeFragment.MSG_LOAD_EMPTY);
                } else if (status > 1) {
                    Message msg = new Message();
                    msg.what = FavoriteJokeFragment.MSG_TOAST;
                    msg.obj = error;
                    fragment.handler.sendMessage(msg);
                } else if (status == 0) {
                    // The children may be null or empty; the handler treats either as empty and
                    // shows load_empty.
                    List<BookInfo> beans = category.getChildren();
                    Message msg = new Message();
                    msg.what = FavoriteJokeFragment.MSG_LOAD_SUCCESS;
                    msg.obj = beans;
                    fragment.handler.sendMessage(msg);
                }
            } else {
                // Unparseable JSON gives a null category and is reported the same as a failed
                // request.
                fragment.handler.sendEmptyMessage(FavoriteJokeFragment.MSG_NET_ERROR);
            }
        } else {
            fragment.handler.sendEmptyMessage(FavoriteJokeFragment.MSG_NET_ERROR);
        }
    }
}
