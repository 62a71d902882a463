/*
 * Dialog listener that holds one download URL; any button press starts an ApkDownloadTask with the
 * application context and the app name string, and passes the URL as the task's only argument.
 */
package com.galrifen.jokes;

import android.content.DialogInterface;

import com.galrifen.gmyl.util.ApkDownloadTask;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final String url;
	
	DownloadConfirmListener(MainActivity activity, String url){
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {		
		new ApkDownloadTask(activity.getApplicationContext(),activity.getApplicationContext().getString(R.string.app_name)).execute(new String[]{url});
	}
}
