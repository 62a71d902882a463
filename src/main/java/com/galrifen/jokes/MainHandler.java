/*
 * Dispatches messages for MainActivity on the main thread. 301 reads appLink and intro from the
 * message bundle and opens the update dialog, 302 shows the update tip, and 303 dismisses the
 * progress dialog if one exists.
 */
package com.galrifen.jokes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	final MainActivity activity;
	
	MainHandler(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		switch(msg.what){
			case 301:
				Bundle bundle = msg.getData();
				String appLink = bundle.getString("appLink");
				String intro = bundle.getString("intro");
				activity.showUpdateDialog(activity,intro,appLink);
				break;
			case 302:
				activity.showUpdateTip(activity);
				break;
			case 303:
				if(activity.progressDialog!=null){
					activity.progressDialog.dismiss();
				}
				break;
		}
	}
}
