/*
 * Runs once on the list's first global layout and writes into the XListView it was built with.
 */
package com.galrifen.gmyl.widget;

import android.view.ViewTreeObserver;

/**
 * Takes the list's pull threshold from the header content's height once it has been laid out.
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;

	HeaderLayoutListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onGlobalLayout() {
		listView.headerHeight = listView.headerContent.getHeight();
		// Removing itself keeps later layouts from overwriting the stored height.
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
