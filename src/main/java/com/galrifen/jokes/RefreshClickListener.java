/*
 * The refresh button reloads page one of the current sort mode, showing the refresh header first.
 */
package com.galrifen.jokes;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	RefreshClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.reload();
	}
}
