/*
 * Turns two message codes from the authorization flow into UI work on the handler's looper:
 * 1123195 refreshes the activity's login status, 1123196 shows a long error toast, and other codes
 * do nothing.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AuthHandler extends Handler {
	final AuthWeiBoActivity activity;
	
	AuthHandler(AuthWeiBoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
			case 1123195:
				activity.refreshLoginStatus();
				break;
			case 1123196:
				Toast.makeText(activity.getApplicationContext(), R.string.weibo_auth_error, Toast.LENGTH_LONG).show();
				break;
		}
	}
}
