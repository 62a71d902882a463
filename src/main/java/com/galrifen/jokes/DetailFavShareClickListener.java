/*
 * Opens the share popup for one joke on the favourite detail pager. It hands ShareHelper the
 * activity, the activity's handler, the clicked view and the joke's title, content and image URL.
 */
package com.galrifen.jokes;

import android.text.TextUtils;
import android.view.View;

import com.galrifen.gmyl.util.ShareHelper;

/**
 * 分享监听器
 */
final class DetailFavShareClickListener implements View.OnClickListener {
	/**
	 * Only its activity is read, which supplies the popup's context and handler.
	 */
	final CommentPagerAdapter owner;
	private final String content;
	private final String title;
	private final String imageUrl;
	DetailFavShareClickListener(CommentPagerAdapter commentPagerAdapter, String jokeContent,
			String jokeTitle, String shareImage) {
		this.owner = commentPagerAdapter;
		this.content = jokeContent;
		this.title = jokeTitle;
		this.imageUrl = shareImage;
	}

	@Override
	public void onClick(View v) {
		// Sharing needs both content and title, while imageUrl may be empty. It holds the full
		// image URL, so jokes with only smallUrl share without an image.
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
			ShareHelper.getInstance().showSharePopup(owner.activity, owner.activity.handler, v,
					title, content, imageUrl);
		}
	}
}
