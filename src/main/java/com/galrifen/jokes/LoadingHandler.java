/*
 * Receives the delayed message from VersionCheckThread and leaves the loading screen: first-time
 * users go to UserGuideActivity and everyone else goes to MainActivity.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galrifen.gmyl.util.SharedPrefs;

final class LoadingHandler extends Handler {
	
	final LoadingActivity activity;
	
	LoadingHandler(LoadingActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		// The message contents are ignored, so any message triggers navigation. Both branches copy
		// the same six activity fields as extras, so the values set by the version check reach the
		// next screen. finish() then takes the loading screen off the back stack.
		boolean isFirstUsed = SharedPrefs.isFirstUsed(activity.getApplicationContext());
		if(isFirstUsed){
			Intent intent = new Intent(activity, UserGuideActivity.class);
			intent.putExtra("hasNewVersion", activity.hasNewVersion);
			intent.putExtra("appLink", activity.appLink);
			intent.putExtra("intro", activity.intro);
			intent.putExtra("showAD", activity.showAd);
			intent.putExtra("showPic", activity.showPic);
			intent.putExtra("marqueeMsg", activity.marqueeMsg);
			activity.startActivity(intent);
			activity.finish();
		}else{
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("hasNewVersion", activity.hasNewVersion);
			intent.putExtra("appLink", activity.appLink);
			intent.putExtra("intro", activity.intro);
			intent.putExtra("showAD", activity.showAd);
			intent.putExtra("showPic", activity.showPic);		
			intent.putExtra("marqueeMsg", activity.marqueeMsg);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
