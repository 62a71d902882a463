/*
 * Click listener that finishes the given ShowImgActivity on any click.
 */
package com.galrifen.jokes;

import android.view.View;

final class ImageFinishClickListener implements View.OnClickListener {
    
	final ShowImgActivity activity;
	
	ImageFinishClickListener(ShowImgActivity showImgActivity) {
		activity = showImgActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
