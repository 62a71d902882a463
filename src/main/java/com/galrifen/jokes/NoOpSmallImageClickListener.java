/*
 * Swallows clicks for the comment pager, so a view that carries it stays clickable yet starts
 * nothing.
 */
package com.galrifen.jokes;

import android.view.View;

/**
 * 无操作点击监听器
 */
final class NoOpSmallImageClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;

	NoOpSmallImageClickListener(CommentPagerAdapter commentPagerAdapter) {
		this.owner = commentPagerAdapter;
	}

	/**
	 * Empty; set on non-GIF small images of id 0 so taps have no effect.
	 */
	@Override
	public void onClick(View v) {
	}
}
