/*
 * Click listener that finishes the DetailFavJokeActivity passed to its constructor, whichever view
 * was clicked.
 */
package com.galrifen.jokes;

import android.view.View;

final class DetailFavBackListener  implements android.view.View.OnClickListener {

	final DetailFavJokeActivity activity;
	
	DetailFavBackListener(DetailFavJokeActivity detailFavJokeActivity) {
		activity = detailFavJokeActivity;
	}
	
	@Override
	public final void onClick(View v) {			
		activity.finish();				
	}
}
