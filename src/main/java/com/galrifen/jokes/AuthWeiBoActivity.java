/*
 * Account screen for the two weibo services. Each button logs in when its account has no stored
 * token, and otherwise asks to confirm a log-out. The status texts are rebuilt from stored tokens
 * and nicknames on every resume. The Sina log-in's activity result must be forwarded to the
 * WeiboAuth that ShareHelper.sinaAuth stored.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

/**
 * 账号管理: logs in to or out of the QQ (Tencent) and Sina weibo accounts.
 */
public class AuthWeiBoActivity extends Activity implements View.OnClickListener {
	private TextView qqStatus;
	private TextView sinaStatus;
	private Button qqButton;
	private Button sinaButton;

	/**
	 * Given to ShareHelper.sinaAuth for the Sina log-in.
	 */
	Handler handler = new AuthHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_weibo_view);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		qqStatus = (TextView) findViewById(R.id.tv_auth_qq_status);
		sinaStatus = (TextView) findViewById(R.id.tv_auth_sina_status);
		qqButton = (Button) findViewById(R.id.btn_auth_qq);
		sinaButton = (Button) findViewById(R.id.btn_auth_sina);
		qqButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
	}

	// QQ log-in reports to no handler, so the status is reread on every resume and after it.
	@Override
	protected void onResume() {
		super.onResume();
		refreshLoginStatus();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is forwarded before sinaAuth sets the field; after that, every request code is
		// passed on.
		if (ShareHelper.sinaWeiboAuth != null) {
			ShareHelper.sinaWeiboAuth.a(requestCode, resultCode, data);
		}
	}

	// shows each account's state and nickname
	final void refreshLoginStatus() {
		// An empty token means logged out; the stored nickname is shown as it is, even if empty.
		String qqToken = com.tencent.weibo.sdk.android.a.b.j.a(this, "ACCESS_TOKEN");
		if (TextUtils.isEmpty(qqToken)) {
			qqStatus.setText(R.string.auth_logged_out);
			qqButton.setText(R.string.auth_login);
		} else {
			qqStatus.setText(getString(R.string.auth_logged_in, SharedPrefs.getQqNickname(this)));
			qqButton.setText(R.string.auth_logout);
		}
		if (TextUtils.isEmpty(SharedPrefs.getSinaAccessToken(this))) {
			sinaStatus.setText(R.string.auth_logged_out);
			sinaButton.setText(R.string.auth_login);
		} else {
			sinaStatus.setText(getString(R.string.auth_logged_in, SharedPrefs.getSinaNickname(this)));
			sinaButton.setText(R.string.auth_logout);
		}
	}

	@Override
	public void onClick(View v) {
		// The two auth buttons use the same empty-token test as the status text to choose between
		// log-in and log-out.
		switch (v.getId()) {
			case R.id.btn_title_back:
				finish();
				break;
			case R.id.btn_auth_qq:
				if (TextUtils.isEmpty(com.tencent.weibo.sdk.android.a.b.j.a(this, "ACCESS_TOKEN"))) {
					ShareHelper.getInstance().tencentAuth(this);
					refreshLoginStatus();
				} else {
					// Log-out runs only on confirmation; cancel just closes the dialog.
					new AlertDialog.Builder(this).setMessage(R.string.auth_qq_logout_confirm)
							.setPositiveButton(R.string.auth_logout, new WeiboSdkLogoutListener(this))
							.setNegativeButton(R.string.auth_cancel, null).show();
				}
				break;
			case R.id.btn_auth_sina:
				if (TextUtils.isEmpty(SharedPrefs.getSinaAccessToken(this))) {
					ShareHelper.getInstance().sinaAuth(this, handler);
				} else {
					new AlertDialog.Builder(this).setMessage(R.string.auth_sina_logout_confirm)
							.setPositiveButton(R.string.auth_logout, new WeiboLogoutListener(this))
							.setNegativeButton(R.string.auth_cancel, null).show();
				}
				break;
		}
	}
}
