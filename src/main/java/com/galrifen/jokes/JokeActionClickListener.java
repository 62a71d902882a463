/*
 * Click listener bound to one joke; each click passes that joke and the application context of the
 * pager adapter's activity to ShareHelper.startWriteJoke.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;

final class JokeActionClickListener implements View.OnClickListener {

    final JokePagerAdapter owner;
    private final BookInfo joke;

    JokeActionClickListener(JokePagerAdapter owner, BookInfo joke) {
        this.owner = owner;
        this.joke = joke;
    }

    @Override
    public final void onClick(View v) {
        ShareHelper.getInstance().startWriteJoke(owner.activity.getApplicationContext(), joke);
    }
}
