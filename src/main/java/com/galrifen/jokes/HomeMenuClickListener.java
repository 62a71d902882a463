/*
 * Opens MainActivity's menu from a view in HomeFragment, by way of the fragment's host activity.
 */
package com.galrifen.jokes;

import android.view.View;

/**
 * Requires the host activity to be MainActivity, or the cast throws.
 */
final class HomeMenuClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    HomeMenuClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((MainActivity) fragment.getActivity()).openMenu();
    }
}
