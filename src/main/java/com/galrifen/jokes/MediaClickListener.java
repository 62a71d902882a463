/*
 * Handles taps on a joke's media view in JokePagerAdapter. With book id 0 the tap is replayed on
 * the anchor view; otherwise ShowGifActivity is started from the adapter's context with the small
 * URL, the optional request URL and the scale.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class MediaClickListener implements View.OnClickListener {

    final JokePagerAdapter owner;
    private final int bookId;
    private final float scale;
    private final String requestUrl;
    private final String smallUrl;
    private final View anchor;

    MediaClickListener(JokePagerAdapter owner, int bookId, View anchor, String smallUrl, String requestUrl, float scale) {
        this.owner = owner;
        this.bookId = bookId;
        this.anchor = anchor;
        this.smallUrl = smallUrl;
        this.requestUrl = requestUrl;
        this.scale = scale;
    }

    @Override
    public final void onClick(View v) {
        // Book id 0 forwards the click to the anchor view. Any other id opens ShowGifActivity, and
        // only when a small URL is present.
        if (bookId == 0) {
            anchor.performClick();
        } else {
            if (!TextUtils.isEmpty(smallUrl)) {
                Intent intent = new Intent(owner.context, ShowGifActivity.class);
                intent.putExtra("smallUrl", smallUrl);
                // When the request URL is empty, requrl is left out entirely, so the activity
                // finds no extra rather than an empty string.
                if (!TextUtils.isEmpty(requestUrl)) {
                    intent.putExtra("requrl", requestUrl);
                }
                intent.putExtra("sscale", scale);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run when owner.context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(intent);
            }
        }
    }
}
