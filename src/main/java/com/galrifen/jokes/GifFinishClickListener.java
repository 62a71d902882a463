/*
 * Holds the activity it is given and calls its finish() on a click, with no checks and no other
 * work.
 */
package com.galrifen.jokes;

import android.view.View;

/**
 * Finishes ShowGifActivity on any click of the view this listener is set on.
 */
final class GifFinishClickListener implements View.OnClickListener {

	final ShowGifActivity activity;

	GifFinishClickListener(ShowGifActivity showGifActivity) {
		activity = showGifActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
