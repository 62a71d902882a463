/*
 * Switches the home list to YAN mode, which FirstPageLoader sends as a group filter. It resets the
 * arrow, updates the title and stores the mode before reload, then closes the popup.
 */
package com.galrifen.jokes;

import android.view.View;

final class YanTypeClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	YanTypeClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.arrowView.setImageResource(R.drawable.arrow_down);
		fragment.titleView.setText((new StringBuilder()).append(fragment.getString(R.string.app_name)).append(" - ").append(fragment.getString(R.string.yan_type))
				.toString());
		fragment.listType = SortMode.YAN;
		fragment.reload();
		fragment.popupWindow.dismiss();
	}
}
