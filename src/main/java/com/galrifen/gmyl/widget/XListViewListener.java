package com.galrifen.gmyl.widget;

/**
 * XListView的回调：下拉刷新和加载更多
 */
public interface XListViewListener {
	/**
	 * Called when the header is released past its pull threshold.
	 */
	void onRefresh();

	/**
	 * Called when the footer is pulled past 50 px and released, or clicked.
	 */
	void onLoadMore();
}
