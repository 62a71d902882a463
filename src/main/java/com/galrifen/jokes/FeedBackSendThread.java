/*
 * Background thread that posts one feedback message and reports the result to the activity's
 * handler as code 200, 300 or 400. It builds a JSON body from the version code, platform letter,
 * device id, email and content, posts it to the feedback endpoint under the stored or default base
 * URL, and reads status from the JSON reply.
 */
package com.galrifen.jokes;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.SharedPrefs;

import org.json.JSONObject;

final class FeedBackSendThread extends Thread {

    final FeedBackActivity activity;
    private final String content;
    private final String email;

    FeedBackSendThread(FeedBackActivity activity, String email, String content) {
        this.activity = activity;
        this.email = email;
        this.content = content;
    }

    @Override
    public final void run() {
        int appVersion = 1;
        // body is assigned only after the whole object is built, so any exception above leaves it
        // empty and the empty string is still posted.
        String body = "";
        try {
            PackageInfo packageInfo = activity.getApplicationContext().getPackageManager()
                    .getPackageInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);

            appVersion = packageInfo.versionCode;
            String deviceId = FeedBackActivity.getDeviceIdOrTime(activity.getApplicationContext());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AppVersion", appVersion);
            jsonObject.put("DeviceType", "A");
            jsonObject.put("DeviceID", deviceId);
            jsonObject.put("Email", email);
            jsonObject.put("Content", content);
            body = jsonObject.toString();
            Log.d("GMYL", "sendFeedBack request params : " + body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseUrl = SharedPrefs.getBaseUrl(activity.getApplicationContext());
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ApiConfig.baseUrl;
        }
        // The endpoint query is appended with no separator, so the base URL must end ready for a
        // query parameter.
        String result = HttpRequests.postText(activity.getApplicationContext(), baseUrl + "m=feedback&do=addData", body);
        Log.d("GMYL", "sendFeedBack result :" + result);

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                // Status 0 is success; any other status sends 400 with the reply's msg. A reply
                // that is not JSON, or lacks status or msg, throws and sends 300 instead.
                if (status == 0) {
                    activity.handler.sendEmptyMessage(200);
                } else {
                    String msg = jsonObject.getString("msg");
                    Message message = new Message();
                    message.what = 400;
                    message.obj = msg;
                    activity.handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(300);
            }
        } else {
            activity.handler.sendEmptyMessage(300);
        }
    }
}
