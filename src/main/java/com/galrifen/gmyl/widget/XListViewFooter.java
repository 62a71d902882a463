/*
 * Footer row of the pull-to-load list. setState swaps the hint text, the pull height moves the
 * content through its bottom margin, and hide and show collapse or restore the content.
 */
package com.galrifen.gmyl.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrifen.jokes.R;

/**
 * 列表尾：加载更多。States: 0 normal, 1 ready to load, 2 loading. The pull height is the
 * content's bottom margin.
 */
final class XListViewFooter extends LinearLayout {
	private final View content;
	private final TextView hintView;

	XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		content = findViewById(R.id.xlistview_footer_content);
		hintView = (TextView) findViewById(R.id.xlistview_footer_hint);
	}

	/**
	 * Any state other than 1 or 2 shows the normal hint.
	 */
	final void setState(int state) {
		if (state == 1) {
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			hintView.setText(R.string.xlistview_footer_hint_loading);
		} else {
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Negative heights are ignored.
	 */
	final void setPullHeight(int height) {
		// A negative request leaves the previous margin, so this setter never stores a negative
		// value.
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	final int getPullHeight() {
		// Returns the margin last stored by setPullHeight, or the layout's own value before any
		// call.
		return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	/**
	 * A list footer keeps its row, so hiding sets the content's height to 0.
	 */
	final void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.height = 0;
		content.setLayoutParams(lp);
	}

	final void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		// WRAP_CONTENT gives back the content's natural height after hide.
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
	}
}
