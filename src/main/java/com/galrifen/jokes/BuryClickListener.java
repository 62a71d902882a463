/*
 * Sends a bad vote for one joke through UserRequests.voteBad when clicked, passing the adapter's
 * context and the adapter itself, which implements OnCompleteListener, as the callback.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.task.UserRequests;
import com.galrifen.gmyl.model.BookInfo;

/**
 * 踩监听器
 */
final class BuryClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final BookInfo joke;

	BuryClickListener(CommentPagerAdapter commentPagerAdapter,BookInfo jokeInfo) {
		this.owner = commentPagerAdapter;
		this.joke = jokeInfo;
	}
	@Override
	public void onClick(View v) {
		UserRequests.getInstance().voteBad(this.owner.context, joke,owner);
	}
}
