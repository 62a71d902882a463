/*
 * Forwards each click to a target view by calling its performClick, so the target's own click
 * listener handles it.
 */
package com.galrifen.jokes;

import android.view.View;

final class ProxyClickListener implements View.OnClickListener {

    final JokePagerAdapter owner;
    private final View target;

    ProxyClickListener(JokePagerAdapter owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.performClick();
    }
}
