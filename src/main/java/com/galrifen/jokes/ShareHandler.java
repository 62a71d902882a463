/*
 * Turns share result messages into long toasts on WriteJokeCommActivity's application context. It
 * handles only the two codes below and ignores all others.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

final class ShareHandler extends Handler {
		
		final WriteJokeCommActivity activity;
		
		ShareHandler(WriteJokeCommActivity writeJokeCommActivity) {
			activity = writeJokeCommActivity;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			String retMsg = "";
			switch (msg.what) {
			case 1123193:
				Toast.makeText(activity.getApplicationContext(), R.string.share_ok, Toast.LENGTH_LONG).show();
				break;
			case 1123194:
				// A null or non-String obj leaves retMsg empty, so the bare share_error text is
				// shown. Otherwise a colon and the message are appended.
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
