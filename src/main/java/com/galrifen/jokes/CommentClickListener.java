/*
 * Click listener bound to one BookInfo; every tap passes that same item and the application
 * context to ShareHelper.startWriteJoke.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;

final class CommentClickListener implements View.OnClickListener {

	final JokeCommActivity activity;
	private final BookInfo target;
	
	CommentClickListener(JokeCommActivity activity, BookInfo info){
		this.activity = activity;
		target = info;
	}

	@Override
	public final void onClick(View v) {
		ShareHelper.getInstance().startWriteJoke(activity.getApplicationContext(), target);
	}
}
