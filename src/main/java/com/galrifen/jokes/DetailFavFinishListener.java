/*
 * Click listener that finishes the given DetailFavJokeActivity on any click, exactly as
 * DetailFavBackListener does.
 */
package com.galrifen.jokes;

import android.view.View;

final class DetailFavFinishListener implements android.view.View.OnClickListener {

	final DetailFavJokeActivity activity;
	
	DetailFavFinishListener(DetailFavJokeActivity detailFavJokeActivity) {
		activity = detailFavJokeActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
		
	}
}
