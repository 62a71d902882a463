/*
 * Click listener that sends an up vote for one joke through UserRequests.voteGood, passing the
 * adapter's context, the joke and the pager adapter itself.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.task.UserRequests;

/**
 * UP Click
 */
final class JokeVoteUpClickListener implements View.OnClickListener {

    final JokePagerAdapter owner;
    private final BookInfo joke;

    JokeVoteUpClickListener(JokePagerAdapter owner, BookInfo joke) {
        this.owner = owner;
        this.joke = joke;
    }

    @Override
    public final void onClick(View v) {
        UserRequests.getInstance().voteGood(owner.context, joke, owner);
    }
}
