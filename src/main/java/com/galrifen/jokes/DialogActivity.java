/*
 * Shows a single dialog on open and sets no content view. The positive button goes to
 * DialogOkClickListener and the negative one to DialogCancelClickListener, and both are built with
 * this activity.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Opened from the download notification: asks whether to stop the download.
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so only the two buttons close this (translucent) activity.
		new AlertDialog.Builder(this).setTitle(R.string.dialog_download_title)
				.setMessage(R.string.dialog_download_msg)
				.setPositiveButton(R.string.dialog_download_stop, new DialogOkClickListener(this))
				.setNegativeButton(R.string.dialog_download_go_on, new DialogCancelClickListener(this))
				.setCancelable(false).show();
	}
}
