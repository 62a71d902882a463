/*
 * Click listener that closes the feedback screen by finishing its FeedBackActivity.
 */
package com.galrifen.jokes;

import android.view.View;

final class FeedBackCloseClickListener implements View.OnClickListener {

    final FeedBackActivity activity;

    FeedBackCloseClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
