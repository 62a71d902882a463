/*
 * Retry action for a failed comment load. It starts a fresh load through
 * DetailHomeJokeActivity.loadComments with the same data id and the same widgets the failed task
 * held.
 */
package com.galrifen.jokes;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

final class RetryCommentClickListener implements View.OnClickListener {

	private final String dataId;
	private final TextView loadingView;
	private final ListView commentList;
	private final TextView countView;
	private final Button moreButton;
	final CommentLoadTask owner;

	/**
	 * Takes countView before loadingView, unlike CommentLoadTask's constructor, so callers must
	 * keep this order.
	 */
	RetryCommentClickListener(CommentLoadTask owner, String dataId, TextView countView, TextView loadingView, ListView commentList, Button moreButton) {
		this.owner = owner;
		this.dataId = dataId;
		this.loadingView = loadingView;
		this.commentList = commentList;
		this.countView = countView;
		this.moreButton = moreButton;
	}

	@Override
	public final void onClick(View view) {
		DetailHomeJokeActivity.loadComments(owner.activity, dataId, countView, loadingView, commentList, moreButton);
	}
}
