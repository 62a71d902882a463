/*
 * Toggles a content item's favourite mark on click. The flag captured when the row was bound
 * decides the action: either remove the stored ID, or send the add request and store the ID. The
 * adapter then redraws.
 */
package com.galrifen.gmyl.adapter;

import android.view.View;

import com.galrifen.gmyl.task.UserRequests;
import com.galrifen.gmyl.util.SharedPrefs;

final class FavoriteToggleListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final boolean favorite;
	private final int id;

	FavoriteToggleListener(ContentAdapter adapter, boolean favorite, int id) {
		this.adapter = adapter;
		this.favorite = favorite;
		this.id = id;
	}

	@Override
	public final void onClick(View v) {
		// favorite is the state when the listener was created; it is not reread on click.
		if (favorite) {
			SharedPrefs.removeFavId(adapter.fragment.getActivity(), id);
		} else {
			UserRequests.getInstance().addFavorite(adapter.fragment.getActivity(),
					id + "");
			SharedPrefs.saveFavId(adapter.fragment.getActivity(), id);
		}
		adapter.notifyDataSetChanged();
	}
}
