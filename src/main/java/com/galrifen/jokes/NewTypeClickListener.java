/*
 * Switches the home list to NEW mode from the dropdown: it resets the arrow, sets the title,
 * stores the mode, reloads page one and closes the popup.
 */
package com.galrifen.jokes;

import android.view.View;

final class NewTypeClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	NewTypeClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.arrowView.setImageResource(R.drawable.arrow_down);
		fragment.titleView.setText((new StringBuilder()).append(fragment.getString(R.string.app_name)).append(" - ").append(fragment.getString(R.string.new_type))
				.toString());
		// Set before reload, which reads listType to pick the mode.
		fragment.listType = SortMode.NEW;
		fragment.reload();
		fragment.popupWindow.dismiss();
	}
}
