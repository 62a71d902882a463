/*
 * Opens JokeCommActivity for one joke, starting it from the pager adapter's context. The BookInfo
 * itself goes as the JokeBean extra, so the putExtra call compiles only if BookInfo is Parcelable
 * or Serializable.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.view.View;

import com.galrifen.gmyl.model.BookInfo;

/**
 * 评论 Click
 */
final class JokeCommentClickListener implements View.OnClickListener {

    final JokePagerAdapter owner;
    private final BookInfo joke;

    JokeCommentClickListener(JokePagerAdapter owner, BookInfo joke) {
        this.owner = owner;
        this.joke = joke;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.context, JokeCommActivity.class);
        intent.putExtra("JokeBean", joke);
        owner.context.startActivity(intent);
    }
}
