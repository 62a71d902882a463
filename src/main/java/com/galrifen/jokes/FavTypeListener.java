/*
 * Popup item that switches HomeFragment to the FAV mode. It resets the arrow icon, sets the title
 * to "app name - fav type", and sets listType before reload so the reload uses the new mode. It
 * then closes the popup.
 */
package com.galrifen.jokes;

import android.view.View;

final class FavTypeListener implements View.OnClickListener {
	final HomeFragment owner;
	
	FavTypeListener(HomeFragment owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.arrowView.setImageResource(R.drawable.arrow_down);
		owner.titleView.setText(new StringBuilder(String.valueOf(owner.getString(R.string.app_name))).append(" - ").append(owner.getString(R.string.fav_type)).toString());
		owner.listType = SortMode.FAV;
		owner.reload();
		owner.popupWindow.dismiss();
	}
}
