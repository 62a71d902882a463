package com.galrifen.jokes;

import android.text.TextUtils;
import android.view.View;

import com.galrifen.gmyl.util.ShareHelper;

/**
 * 分享
 */
final class ShareClickListener implements View.OnClickListener {
    final JokePagerAdapter owner;
    private final String title;
    private final String content;
    private final String imageUrl;

    ShareClickListener(JokePagerAdapter owner, String content, String title, String imageUrl) {
        this.owner = owner;
        this.content = content;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onClick(View view) {
        // Both the content and the title must be non-empty, or the click does nothing. The image
        // URL is passed on unchecked.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
            ShareHelper.getInstance().showSharePopup(owner.activity, owner.activity.handler, view, this.title, this.content, this.imageUrl);
        }
    }
}
