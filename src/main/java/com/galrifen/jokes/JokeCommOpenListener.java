/*
 * Opens JokeCommActivity for one joke, passing the whole BookInfo as the "JokeBean" extra.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.view.View;

import com.galrifen.gmyl.model.BookInfo;

/**
 * 查看评论列表监听器
 */
final class JokeCommOpenListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final BookInfo joke;

	JokeCommOpenListener(CommentPagerAdapter commentPagerAdapter, BookInfo jokeInfo) {
		this.owner = commentPagerAdapter;
		this.joke = jokeInfo;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, JokeCommActivity.class);
		intent.putExtra("JokeBean", joke);
		// Unlike the GIF listeners, this adds no FLAG_ACTIVITY_NEW_TASK before starting the
		// activity.
		owner.context.startActivity(intent);
	}
}
