/*
 * Forwards a click to another view by calling performClick on it, so that view's own listener
 * runs.
 */
package com.galrifen.jokes;

import android.view.View;

final class ClickDelegate implements android.view.View.OnClickListener {
	private final View clickView;
	final JokePagerAdapter owner;

	ClickDelegate(JokePagerAdapter adapter, View v) {
		owner = adapter;
		clickView = v;
	}

	@Override
	public final void onClick(View view) {
		clickView.performClick();
	}
}
