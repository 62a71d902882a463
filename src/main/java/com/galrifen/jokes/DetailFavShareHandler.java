/*
 * Turns share result messages into long toasts on the DetailFavJokeActivity's application context,
 * choosing the text by msg.what. Codes not listed in the switch are ignored.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

final class DetailFavShareHandler extends Handler {
		
		final DetailFavJokeActivity activity;
		
		DetailFavShareHandler(DetailFavJokeActivity detailFavJokeActivity) {
			activity = detailFavJokeActivity;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			String retMsg = "";
			switch (msg.what) {
			case 1123193:
				Toast.makeText(activity.getApplicationContext(), R.string.share_ok, Toast.LENGTH_LONG).show();
				break;
			case 1123196:
				Toast.makeText(activity.getApplicationContext(), R.string.weibo_auth_error, Toast.LENGTH_LONG).show();
				break;
			case 1123194:
				// A null or non-String obj leaves retMsg empty, because the cast failure is
				// swallowed, and only the share_error text appears. Otherwise the message follows
				// a colon, as in share_error text + ":" + "timeout".
				try {
					retMsg = (String)msg.obj;
				}catch(Exception e) {}
				if(!TextUtils.isEmpty(retMsg)) {
					Toast.makeText(activity.getApplicationContext(), 
							activity.getResources().getString(R.string.share_error)+":"+retMsg, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(activity.getApplicationContext(), R.string.share_error, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
