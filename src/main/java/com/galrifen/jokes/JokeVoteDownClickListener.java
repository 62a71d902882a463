/*
 * Click listener that sends a down vote for one joke through UserRequests.voteBad, passing the
 * adapter's context, the joke and the pager adapter itself.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.task.UserRequests;

/**
 * DOWN CLICK
 */
final class JokeVoteDownClickListener implements View.OnClickListener {

    final JokePagerAdapter owner;
    private final BookInfo joke;

    JokeVoteDownClickListener(JokePagerAdapter owner, BookInfo joke) {
        this.owner = owner;
        this.joke = joke;
    }

    @Override
    public final void onClick(View v) {
        UserRequests.getInstance().voteBad(owner.context, joke, owner);
    }
}
