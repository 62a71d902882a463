package com.galrifen.jokes;

import android.view.View;

/**
 * Opens the menu. fragment.getActivity() must be a MainActivity, or the cast throws ClassCastException.
 */
final class FavoriteMenuClickListener implements View.OnClickListener {
    final FavoriteJokeFragment fragment;

    FavoriteMenuClickListener(FavoriteJokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((MainActivity) fragment.getActivity()).openMenu();
    }
}
