/*
 * Ignores clicks. It is set on images of jokes with id 0 and replaces any listener left by an
 * earlier binding of the reused view.
 */
package com.galrifen.jokes;

import android.view.View;

/**
 * 无操作图片点击监听器
 */
final class NoOpImageClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;

	NoOpImageClickListener(CommentPagerAdapter commentPagerAdapter) {
		this.owner = commentPagerAdapter;
	}

	@Override
	public void onClick(View v) {
	}
}
