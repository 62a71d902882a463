package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.model.BookInfo;

final class SubmitClickListener implements android.view.View.OnClickListener {
	
	final WriteJokeCommActivity activity;
	
	private final BookInfo joke;
	
	SubmitClickListener(WriteJokeCommActivity writeJokeCommActivity, BookInfo bookInfo) {
		activity = writeJokeCommActivity;
		joke = bookInfo;
	}
	
	/**
	 * Submits the BookInfo captured when this listener was built, via sendComment.
	 */
	@Override
	public final void onClick(View v) {
		WriteJokeCommActivity.sendComment(activity,joke);
	}
}
