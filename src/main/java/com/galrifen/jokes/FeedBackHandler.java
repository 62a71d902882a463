/*
 * Reports the outcome of FeedBackSendThread: 200 success, 300 failure with no usable reply, 400
 * failure with the server's message in msg.obj. Each case first dismisses the activity's progress
 * dialog if one exists. Only success clears the email and content fields, so after a failure the
 * typed text stays in place.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FeedBackHandler extends Handler {

    final FeedBackActivity activity;

    FeedBackHandler(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 200: //反馈成功
                if (null != activity.progressDialog) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity.getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                if (null != activity.emailInput) {
                    activity.emailInput.getText().clear();
                }
                if (null != activity.contentInput) {
                    activity.contentInput.getText().clear();
                }
                break;
            case 300://反馈失败
                if (null != activity.progressDialog) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity.getApplicationContext(), "反馈失败", Toast.LENGTH_SHORT).show();
                break;
            case 400:
                if (null != activity.progressDialog) {
                    activity.progressDialog.dismiss();
                }
                // msg.obj is the reply's msg string; a null value appears as "null" in the toast.
                String errorMsg = (String) msg.obj;
                Toast.makeText(activity.getApplicationContext(), "反馈失败 : " + errorMsg, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
