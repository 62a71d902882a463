/*
 * Popup item that switches HomeFragment to the HOT mode. It resets the arrow icon, sets the title
 * to "app name - hot type", and sets listType before reload so the reload uses the new mode. It
 * then closes the popup.
 */
package com.galrifen.jokes;

import android.view.View;

final class HotTypeListener implements View.OnClickListener {
	final HomeFragment owner;
	
	HotTypeListener(HomeFragment owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.arrowView.setImageResource(R.drawable.arrow_down);
		owner.titleView.setText(new StringBuilder(String.valueOf(owner.getString(R.string.app_name))).append(" - ").append(owner.getString(R.string.hot_type)).toString());
		owner.listType = SortMode.HOT;
		owner.reload();
		owner.popupWindow.dismiss();
	}
}
