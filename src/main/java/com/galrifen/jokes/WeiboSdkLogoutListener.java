/*
 * Dialog button listener that passes the application context to
 * com.tencent.weibo.sdk.android.a.b.j.a and blanks the three setQq* preference values. It then
 * refreshes the activity's login display and shows the same toast as WeiboLogoutListener, but
 * leaves WebView cookies untouched.
 */
package com.galrifen.jokes;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galrifen.gmyl.util.SharedPrefs;

final class WeiboSdkLogoutListener implements android.content.DialogInterface.OnClickListener {
    
	final AuthWeiBoActivity activity;
	
	WeiboSdkLogoutListener(AuthWeiBoActivity authWeiBoActivity) {
		activity = authWeiBoActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		com.tencent.weibo.sdk.android.a.b.j.a(activity.getApplicationContext());
		SharedPrefs.setQqSession(activity.getApplicationContext(),"");
		SharedPrefs.setQqHeadUrl(activity.getApplicationContext(),"");
		SharedPrefs.setQqNickname(activity.getApplicationContext(),"");
		activity.refreshLoginStatus();
		Toast.makeText(activity.getApplicationContext(), R.string.weibo_auth_destory, Toast.LENGTH_LONG).show();
	}
}
