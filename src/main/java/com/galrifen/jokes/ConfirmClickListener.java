/*
 * Dialog button listener that ignores which button was pressed and calls exitApp on the owning
 * MainActivity.
 */
package com.galrifen.jokes;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	ConfirmClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp(activity);
	}
}
