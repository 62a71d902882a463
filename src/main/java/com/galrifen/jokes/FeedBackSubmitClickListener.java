/*
 * Submit button listener; each click calls FeedBackActivity.sendFeedBack, with no checks of its
 * own.
 */
package com.galrifen.jokes;

import android.view.View;

final class FeedBackSubmitClickListener implements View.OnClickListener {

    final FeedBackActivity activity;

    FeedBackSubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.sendFeedBack();
    }
}
