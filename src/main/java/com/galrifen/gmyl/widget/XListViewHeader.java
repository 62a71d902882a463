/*
 * Header row of the pull-to-refresh list. The inflated layout sits in a container whose height
 * alone changes as the list is pulled, while setState swaps the hint text.
 */
package com.galrifen.gmyl.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrifen.jokes.R;

/**
 * 列表头：下拉刷新。States: 0 normal, 1 ready to refresh, 2 refreshing.
 */
final class XListViewHeader extends LinearLayout {
	/**
	 * Its height is the visible height; the content inside keeps its own height.
	 */
	private final LinearLayout container;
	private final TextView hintView;

	XListViewHeader(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// Starting at height 0 keeps the header hidden until a visible height is set.
		addView(container, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0));
		hintView = (TextView) container.findViewById(R.id.xlistview_header_hint);
	}

	final void setState(int state) {
		if (state == 1) {
			hintView.setText(R.string.xlistview_header_hint_ready);
		} else if (state == 2) {
			hintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			hintView.setText(R.string.xlistview_header_hint_normal);
		}
	}

	/**
	 * Negative heights count as 0.
	 */
	final void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
		// Clamping matters because -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which would turn a
		// negative pull into a full-size header.
		lp.height = height < 0 ? 0 : height;
		container.setLayoutParams(lp);
	}

	final int getVisibleHeight() {
		// Always a pixel count, since only 0 or clamped values are stored.
		return container.getLayoutParams().height;
	}
}
