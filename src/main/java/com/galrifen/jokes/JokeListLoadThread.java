/*
 * Fetches one page of the joke list on a background thread and reports the outcome to the
 * activity's handler as a message code. The request is built from page, maxId, the app version
 * code and the activity's loadMode. It posts 102 for empty text or a failed parse, 105 for status
 * 1, 104 with the server message for a status above 1, and 101 with the new jokes for status 0. It
 * reads activity.jokes from this thread, while MessageHandler appends to that list on the UI
 * thread.
 */
package com.galrifen.jokes;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import com.galrifen.gmyl.model.Category;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

final class JokeListLoadThread extends Thread {
    private final int page;
    private final int maxId;
    final DetailHomeJokeActivity activity;

    JokeListLoadThread(DetailHomeJokeActivity activity, int page, int maxId) {
        this.activity = activity;
        this.page = page;
        this.maxId = maxId;
    }

    @Override
    public final void run() {
        int versionCode;
        List params;
        try {
            // Only versionCode is used from the package info.
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getApplicationContext()
                    .getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch(Exception exception) {
            exception.printStackTrace();
            // Any failure to read the package info sends Ver=1 instead.
            versionCode = 1;
        }
        (params = new LinkedList()).add(new BasicNameValuePair("m", "data"));
        params.add(new BasicNameValuePair("do", "listData"));
        params.add(new BasicNameValuePair("page",
                (new StringBuilder(String.valueOf(page))).toString()));
        params.add(new BasicNameValuePair("maxid",
                (new StringBuilder(String.valueOf(maxId))).toString()));
        params.add(new BasicNameValuePair("PT", "A"));
        params.add(new BasicNameValuePair("Ver",
                (new StringBuilder(String.valueOf(versionCode))).toString()));
        // SortMode.FAV sends order=favorites and SortMode.HOT sends order=good. Any other loadMode
        // sends no order parameter.
        if(activity.loadMode == SortMode.FAV) {
            params.add(new BasicNameValuePair("order", "favorites"));
        } else if(activity.loadMode == SortMode.HOT) {
            params.add(new BasicNameValuePair("order", "good"));
        }
        // Joins the pairs with & and = and percent-encodes them as UTF-8. Page 2, maxId 0, version
        // 5 in HOT mode gives m=data&do=listData&page=2&maxid=0&PT=A&Ver=5&order=good.
        String param = URLEncodedUtils.format(params, "UTF-8");
        String baseUrl = SharedPrefs.getBaseUrl(activity.getApplicationContext());
        if(TextUtils.isEmpty(baseUrl)) {
            baseUrl = ApiConfig.baseUrl;
        }
        // The query is appended directly to the base URL, so the base must already end where a
        // parameter can start.
        String url = (new StringBuilder(String.valueOf(baseUrl))).append(param).toString();
        String jokesData;
        List jokes;
        if((jokesData = HttpRequests.getText(
                activity.getApplicationContext(), url)) == null
                || TextUtils.isEmpty(jokesData)) {
            // network failure
            activity.handler.sendEmptyMessage(102);
            return;
        }
        Category category;
        // A parse that returns null is reported the same way as a network failure.
        if((category = ShareHelper.parseJokeList(jokesData)) == null) {
            activity.handler.sendEmptyMessage(102);
            return;
        }
        // Status 1 means nothing more, above 1 means a message to show, and 0 means a joke list in
        // the children.
        int status = category.getStatus();
        String msg = category.getMessage();
        if(status == 1) {
            // nothing more to load
            activity.handler.sendEmptyMessage(105);
            return;
        }
        if(status > 1) {
            // server sent a message to show
            Message message;
            (message = new Message()).what = 104;
            message.obj = msg;
            activity.handler.sendMessage(message);
            return;
        }
        // A status of 0 posts nothing in three cases: the children are null, activity.jokes is
        // null, or every child is already in activity.jokes. A negative status posts nothing
        // either.
        if(status == 0 && (jokes = category.getChildren()) != null &&
                (activity.jokes != null && !activity.jokes.containsAll(jokes))) {
            Message message;
            (message = new Message()).what = 101;
            // The message carries the parsed list itself, which MessageHandler casts back to a
            // List.
            message.obj = jokes;
            activity.handler.sendMessage(message);
        }
    }
}
