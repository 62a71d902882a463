package com.galrifen.jokes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen. VersionCheckThread fills the fields below, then LoadingHandler passes them on
 * (after 2 s) to UserGuideActivity or MainActivity.
 */
public class LoadingActivity extends Activity {

	// sent on as "hasNewVersion"
	boolean loadFinished = false;

	// sent on as "appLink"
	String updateIntro;

	// sent on as "intro"
	String updateVersion;

	// sent on as "showAD"
	boolean canExit = true;

	// sent on as "showPic"
	boolean canSkip = true;

	// sent on as "marqueeMsg"; the thread only replaces a non-null value
	String updateUrl = "";

	Handler handler = new LoadingHandler(this);

	// called on the worker thread: records that a newer version exists
	static void showUpdateDialog(LoadingActivity activity) {
		activity.loadFinished = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		new VersionCheckThread(this).start();
	}
}
