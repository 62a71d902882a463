/*
 * Loads one joke's comments in the background and fills that page's comment widgets with the
 * result. onPreExecute puts the loading view into its loading state and hides the list.
 * doInBackground fetches and parses the list. onPostExecute picks a display from the parsed
 * status. When nothing could be fetched or parsed, it turns the loading view into a retry control
 * that starts a fresh load.
 */
package com.galrifen.jokes;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrifen.gmyl.adapter.CommAdapter;
import com.galrifen.gmyl.model.Catalog;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.List;

final class CommentLoadTask extends android.os.AsyncTask {
	private final String dataId;
	private final TextView loadingView;
	private final ListView commentList;
	private final TextView countView;
	private final Button moreButton;
	final DetailHomeJokeActivity activity;

	CommentLoadTask(DetailHomeJokeActivity activity, String dataId, TextView loadingView, ListView commentList, TextView countView, Button moreButton) {
        this.activity = activity;
		this.dataId = dataId;
		this.loadingView = loadingView;
		this.commentList = commentList;
		this.countView = countView;
		this.moreButton = moreButton;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		// The saved base URL wins, and the ApiConfig default is used only when none is stored. The
		// query is concatenated straight onto it, so the base must already end where a parameter
		// can begin.
		String baseUrl = SharedPrefs.getBaseUrl(activity.getApplicationContext());
		if(TextUtils.isEmpty(baseUrl)) {
			baseUrl = ApiConfig.baseUrl;
		}
		// maxid is always 0 here. With dataId "42" the query part reads
		// m=comment&do=listData&maxid=0&dataID=42.
		String url = (new StringBuilder(String.valueOf(baseUrl))).append("m=").append("comment").append("&do=listData&maxid=").append("0").append("&dataID=").append(dataId).toString();
		String txtStr = HttpRequests.getText(activity.getApplicationContext(), url);
		// Stays null when no text came back, and onPostExecute shows a null result as a network
		// error.
		Catalog messageResult = null;
		if(!TextUtils.isEmpty(txtStr)) {
			messageResult = ShareHelper.parseCommentList(txtStr);
		}
		return messageResult;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Catalog catalog = (Catalog) obj;
		if(catalog != null) {
			int status = catalog.getStatus();
			String msg = catalog.getMessage();
			// Status 1 shows a fixed literal rather than a string resource. A status above 1 shows
			// the server message only when it is non-empty, and a negative status matches no
			// branch and leaves the views as onPreExecute set them.
			if(status == 1) {
				if(loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.setText("没有评论");
				}
			} else if(status > 1) {
				if(loadingView != null && !TextUtils.isEmpty(msg)) {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.setText(msg);
				}
			} else if (status == 0) {
				List comments = catalog.getItems();
				if(commentList != null && comments != null && !comments.isEmpty()) {
					if(loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if(countView != null) {
						// Replaces the count that the pager adapter set from the joke's own
						// comment count with the number actually returned.
						countView.setText((new StringBuilder("(")).append(comments.size()).append(")").toString());
					}
					CommAdapter commAdapter = new CommAdapter(activity.getApplicationContext(), commentList);
					commAdapter.setItems(comments);
					commentList.setAdapter(commAdapter);
					commentList.setVisibility(View.VISIBLE);
					// More than ten comments shows the more button: 12 shows it, while exactly 10
					// hides it.
					if(comments.size() > 10) {
						if(moreButton != null) {
							moreButton.setVisibility(View.VISIBLE);
						}
					} else if(moreButton != null) {
						moreButton.setVisibility(View.GONE);
					}
					ShareHelper.fitListViewHeight(commentList);
				} else {
					if(loadingView != null) {
						loadingView.setVisibility(View.VISIBLE);
						loadingView.setText(R.string.comm_empty);
					}
					if(moreButton != null) {
						moreButton.setVisibility(View.GONE);
					}
				}
			}
		} else if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setText(R.string.net_error_tragain);
			// The retry listener stays on the loading view until the next load's onPreExecute
			// clears it.
			loadingView.setOnClickListener(new RetryCommentClickListener(this, dataId, countView, loadingView, commentList, moreButton));
		}
	}	

	@Override
	protected final void onPreExecute() {
		if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setText(R.string.loading);
			// Drops any retry listener left by an earlier failure, so clicks during this load
			// start nothing.
			loadingView.setOnClickListener(null);
		}
		if(commentList != null) {
			commentList.setVisibility(View.GONE);
		}
	}
}
