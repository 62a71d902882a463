/*
 * Click listener that finishes the given WriteJokeCommActivity on any click.
 */
package com.galrifen.jokes;

import android.view.View;

final class WriteJokeFinishClickListener implements android.view.View.OnClickListener {
	
	final WriteJokeCommActivity activity;
		
	WriteJokeFinishClickListener(WriteJokeCommActivity writeJokeCommActivity) {
		activity = writeJokeCommActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
