/*
 * Starts ShowGifActivity from a GIF thumbnail. It mirrors GifOpenClickListener with the two URLs
 * swapped: smallUrl is required and goes in as "smallUrl", and the full GIF URL is added only when
 * present.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 预览GIF点击监听器
 */
final class GifPreviewClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final int jokeId;
	private final String smallUrl;
	private final String gifUrl;
	private final float scale;

	GifPreviewClickListener(CommentPagerAdapter commentPagerAdapter, int id,
			String smallUrl, String gifUrl, float scale) {
		this.owner = commentPagerAdapter;
		this.jokeId = id;
		this.smallUrl = smallUrl;
		this.gifUrl = gifUrl;
		this.scale = scale;
	}

	@Override
	public void onClick(View v) {
		// A click does nothing when the joke id is 0 or the thumbnail URL is empty.
		if (jokeId != 0 && !TextUtils.isEmpty(smallUrl)) {
			Intent intent = new Intent(owner.context, ShowGifActivity.class);
			intent.putExtra("smallUrl", smallUrl);
			if (!TextUtils.isEmpty(gifUrl)) {
				intent.putExtra("requrl", gifUrl);
			}
			// Here "sscale" is the thumbnail's height-to-width ratio, not the full-size image's.
			intent.putExtra("sscale", scale);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
