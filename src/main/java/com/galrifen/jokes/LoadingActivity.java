/*
 * Starts VersionCheckThread as soon as the layout is set. The thread writes the package fields,
 * and calls markNewVersion, from its own thread, and LoadingHandler reads those fields afterwards.
 */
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
	boolean hasNewVersion = false;

	// sent on as "appLink"
	String appLink;

	// sent on as "intro"
	String intro;

	// sent on as "showAD"
	boolean showAd = true;

	// sent on as "showPic"
	boolean showPic = true;

	// sent on as "marqueeMsg"; the thread only replaces a non-null value
	String marqueeMsg = "";

	Handler handler = new LoadingHandler(this);

	// called on the worker thread: records that a newer version exists
	static void markNewVersion(LoadingActivity activity) {
		// The field defaults to false, so without this call "hasNewVersion" goes on as false.
		activity.hasNewVersion = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		new VersionCheckThread(this).start();
	}
}
