/*
 * Collects feedback. Submit calls sendFeedBack, which rejects empty text with a toast. Otherwise
 * it shows a progress dialog and starts FeedBackSendThread with the trimmed email and content.
 * progressDialog and handler are package fields, so the thread and FeedBackHandler can reach them.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 意见反馈: an optional email and the text, posted by FeedBackSendThread.
 */
public class FeedBackActivity extends Activity {
	EditText emailInput;
	EditText contentInput;
	ProgressDialog progressDialog;
	Handler handler = new FeedBackHandler(this);

	// the device id, or the current time when there is none or it may not be read
	static String getDeviceIdOrTime(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, and TextUtils.isEmpty catches both null and "".
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = String.valueOf(System.currentTimeMillis());
		}
		return deviceId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_view);
		emailInput = (EditText) findViewById(R.id.edit_feedback_email);
		contentInput = (EditText) findViewById(R.id.edit_feedback_content);
		findViewById(R.id.btn_title_back).setOnClickListener(new FeedBackCloseClickListener(this));
		findViewById(R.id.btn_feedback_submit).setOnClickListener(new FeedBackSubmitClickListener(this));
	}

	final void sendFeedBack() {
		// After trim, text made only of whitespace counts as empty.
		String content = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Indeterminate is true and cancelable is false, so the user cannot dismiss the dialog
		// while the feedback is sent.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.feedback_sending), true, false);
		new FeedBackSendThread(this, emailInput.getText().toString().trim(), content).start();
	}
}
