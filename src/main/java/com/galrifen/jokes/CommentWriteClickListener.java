/*
 * Opens the write-comment flow for one joke by handing the joke to ShareHelper.startWriteJoke,
 * using the activity's application context rather than the activity itself.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;

/**
 * 写评论点击监听器
 */
final class CommentWriteClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final BookInfo joke;

	CommentWriteClickListener(CommentPagerAdapter commentPagerAdapter, BookInfo jokeInfo) {
		this.owner = commentPagerAdapter;
		this.joke = jokeInfo;
	}

	@Override
	public void onClick(View v) {
		ShareHelper.getInstance().startWriteJoke(
				owner.activity.getApplicationContext(), joke);
	}
}
