package com.galrifen.jokes;

import android.view.View;

/**
 * Opens the menu. owner.getActivity() must be a MainActivity, or the cast throws ClassCastException.
 */
final class MenuClickListener implements View.OnClickListener {
    final AboutFragment owner;

    MenuClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ((MainActivity) owner.getActivity()).openMenu();
    }
}
