package com.galrifen.gmyl.adapter;

import android.view.View;

import com.galrifen.gmyl.task.UserRequests;
import com.galrifen.gmyl.util.SharedPrefs;

final class VoteToggleListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final boolean voted;
	private final int id;

	VoteToggleListener(ContentAdapter adapter, boolean isfav, int id) {
		this.adapter = adapter;
		this.voted = isfav;
		this.id = id;
	}

	@Override
	public final void onClick(View v) {
		if (voted) {
			SharedPrefs.removeFavId(adapter.fragment.getActivity(), id);
		} else {
			UserRequests.getInstance().addFavorite(adapter.fragment.getActivity(),
					id + "");
			SharedPrefs.saveFavId(adapter.fragment.getActivity(), id);
		}
		adapter.notifyDataSetChanged();
	}
}
