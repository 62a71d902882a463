package com.galrifen.jokes;

import android.view.View;
import android.widget.ImageButton;

import com.galrifen.gmyl.task.UserRequests;
import com.galrifen.gmyl.util.SharedPrefs;

/**
 * 收藏监听器
 */
final class FavoriteClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final ImageButton favoriteButton;
	private final int jokeId;

	FavoriteClickListener(CommentPagerAdapter commentPagerAdapter, int jokeId,
			ImageButton favoriteButton) {
		this.owner = commentPagerAdapter;
		this.jokeId = jokeId;
		this.favoriteButton = favoriteButton;
	}

	@Override
	public void onClick(View v) {
		// Toggles on stored state: removing is local only, while adding also sends a request. The
		// adapter's notifyDataSetChanged() runs in both cases.
		if (SharedPrefs.isFavId(owner.context, jokeId)) {
			SharedPrefs.removeFavId(owner.context, jokeId);
			favoriteButton.setSelected(false);
		} else {
			UserRequests.getInstance().addFavorite(this.owner.context, String.valueOf(jokeId));
			SharedPrefs.saveFavId(owner.context, jokeId);
			favoriteButton.setSelected(true);
		}
		this.owner.notifyDataSetChanged();
	}
}
