/*
 * Click listener for the comment tip label after a failed load. Each tap starts a new comment load
 * for the same data id into the same views, through DetailFavJokeActivity.loadComments.
 */
package com.galrifen.jokes;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 重试点击监听器
 */
final class DetailFavCommentRetryListener implements View.OnClickListener {
	/**
	 * Only the owner's activity is used. A retry goes through loadComments with the same views,
	 * since an AsyncTask instance cannot be executed twice.
	 */
	final DetailFavCommentLoadTask owner;
	private final String dataId;
	private final ListView listView;
	private final TextView tipView;
	private final TextView countView;
    private final Button moreButton;

	/**
	 * The count view comes before the tip label here, as it does in loadComments, while the task's
	 * constructor takes the label first.
	 */
	DetailFavCommentRetryListener(DetailFavCommentLoadTask task, final String dataId,
            final TextView commCountView, TextView loadLabel,
            final ListView listView,final Button moreButton) {
		this.owner = task;
		this.dataId = dataId;
		this.countView = commCountView;
		this.tipView = loadLabel;
		this.listView = listView;
		this.moreButton = moreButton;
	}

	@Override
	public void onClick(View v) {
		DetailFavJokeActivity.loadComments(owner.activity, dataId, countView,
				tipView, listView,moreButton);
	}
}
