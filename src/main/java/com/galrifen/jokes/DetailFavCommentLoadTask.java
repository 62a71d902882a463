/*
 * Fetches the comment list of one favourite joke and shows it in the detail page's views.
 * onPreExecute puts the tip label into its loading state and hides the list. doInBackground builds
 * the request URL from the stored or built-in base URL and parses the response text into a
 * Catalog. onPostExecute then picks what to show from the Catalog's status. Any of the views may
 * be null, and each is checked before use. A failed fetch sets a DetailFavCommentRetryListener on
 * the tip label, and that listener starts a fresh task through DetailFavJokeActivity.loadComments.
 */
package com.galrifen.jokes;

import android.os.AsyncTask;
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

/**
 * 评论加载异步任务
 */
final class DetailFavCommentLoadTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * Package-visible so that DetailFavCommentRetryListener can reach the activity when it
	 * retries.
	 */
	final DetailFavJokeActivity activity;
	private final String dataId;
	private final ListView listView;
	private final TextView tipView;
	private final TextView countView;
	private final Button moreButton;

	DetailFavCommentLoadTask(DetailFavJokeActivity activity, String dataId,
			final TextView loadLabel, final ListView listView,
			final TextView commCountView, final Button moreButton) {
		this.activity = activity;
		this.dataId = dataId;
		this.tipView = loadLabel;
		this.listView = listView;
		this.countView = commCountView;
		this.moreButton = moreButton;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs on the worker thread. A stored base URL wins, and a null or empty one falls back to
		// ApiConfig.baseUrl.
		String baseUrl = SharedPrefs.getBaseUrl(activity
				.getApplicationContext());
		if (TextUtils.isEmpty(baseUrl)) {
			baseUrl = ApiConfig.baseUrl;
		}
		// The query is appended straight onto the base URL, so a base URL, stored or built-in,
		// must already end where parameters can follow.
		String url = baseUrl + "m=comment&do=listData&maxid=0&dataID="
				+ this.dataId;
		// With dataId "42" the request URL ends in "&maxid=0&dataID=42".
		String text = HttpRequests.getText(activity.getApplicationContext(),
				url);
		// Stays null when the response text is empty; onPostExecute treats null as a network error
		// and offers a retry.
		Catalog commList = null;
		if (!TextUtils.isEmpty(text)) {
			commList = ShareHelper.getInstance().parseCommentList(text);
		}
		return commList;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Status 1 means no comments, above 1 shows the message, 0 carries the list. Negative values leave the screen unchanged.
		Catalog commList = (Catalog) result;
		if (commList != null) {
			int status = commList.getStatus();
			String msg = commList.getMessage();
			if (status == 1) {
				if (tipView != null) {
					tipView.setVisibility(View.VISIBLE);
					tipView.setText(R.string.comm_empty);
				}
			} else if (status > 1) {
				// When the status is above 1 and the message is empty, the label keeps the loading
				// text that onPreExecute set.
				if (tipView != null && !TextUtils.isEmpty(msg)) {
					tipView.setVisibility(View.VISIBLE);
					tipView.setText(msg);
				}
			} else if (status == 0) {
				List items = commList.getItems();
				// A missing list view is handled like an empty result, so the adapter is built
				// only when there is a view to hold it.
				if (listView == null || items == null || items.isEmpty()) {
					if (tipView != null) {
						tipView.setVisibility(View.VISIBLE);
						tipView.setText(R.string.comm_empty);
					}
					if (moreButton != null) {
						moreButton.setVisibility(View.GONE);
					}
				} else {
					if (tipView != null) {
						tipView.setVisibility(View.GONE);
					}
					if (countView != null) {
						// For 7 items the count label reads "(7)".
						countView.setText("(" + items.size() + ")");
					}
					// Each load builds a new adapter, so a retry replaces the old list rather than
					// adding to it.
					CommAdapter commAdapter = new CommAdapter(
							activity.getApplicationContext(), listView);
					commAdapter.setItems(items);
					listView.setAdapter(commAdapter);
					listView.setVisibility(View.VISIBLE);
					// The more button shows only for more than ten comments; exactly ten hides it.
					if (items.size() > 10) {
						if (moreButton != null) {
							moreButton.setVisibility(View.VISIBLE);
						}
					} else {
						if (moreButton != null) {
							moreButton.setVisibility(View.GONE);
						}
					}
					// This comes last, once the adapter and its items are in place.
					ShareHelper.getInstance().fitListViewHeight(listView);
				}
			}
		} else {
			// With no tip view, a failed load shows nothing and offers no retry.
			if (tipView != null) {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(R.string.net_error_tragain);
				// Only a null result offers a retry, reusing the same views.
				tipView.setOnClickListener(new DetailFavCommentRetryListener(this,
						dataId, countView, tipView, listView,moreButton));

			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (tipView != null) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.loading);
			// Clears the retry listener from an earlier failure, so tapping the label during
			// loading starts nothing.
			tipView.setOnClickListener(null);
		}
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}
}
