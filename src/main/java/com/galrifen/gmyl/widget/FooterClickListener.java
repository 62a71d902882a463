/*
 * Starts loading more on its list when the footer is clicked.
 */
package com.galrifen.gmyl.widget;

import android.view.View;

/**
 * 点击底部加载更多
 */
final class FooterClickListener implements View.OnClickListener {
	final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		listView.startLoadMore();
	}
}
