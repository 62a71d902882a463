package com.galrifen.jokes;

import android.text.TextUtils;
import android.view.View;

import com.galrifen.gmyl.util.ShareHelper;

/**
 * 分享
 */
final class ShareClickListener implements View.OnClickListener {
    final JokePagerAdapter owner;
    private final String link;
    private final String text;
    private final String extra;

    ShareClickListener(JokePagerAdapter owner, String text, String link, String extra) {
        this.owner = owner;
        this.text = text;
        this.link = link;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Both the text and the link must be non-empty, or the click does nothing. The extra is
        // passed on unchecked.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(link)) {
            ShareHelper.getInstance().showSharePopup(owner.activity, owner.activity.handler, view, this.link, this.text, this.extra);
        }
    }
}
