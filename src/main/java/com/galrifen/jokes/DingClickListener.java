/*
 * Sends a good vote for one joke through UserRequests.voteGood on click, passing the adapter's
 * context and the adapter as the OnCompleteListener.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.task.UserRequests;
import com.galrifen.gmyl.model.BookInfo;

/**
 * 顶监听器
 */
final class DingClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final BookInfo joke;

	DingClickListener(CommentPagerAdapter commentPagerAdapter,BookInfo jokeInfo) {
		this.owner = commentPagerAdapter;
		this.joke = jokeInfo;
	}

	@Override
	public void onClick(View v) {
		UserRequests.getInstance().voteGood(this.owner.context, joke,owner);
	}
}
