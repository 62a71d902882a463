/*
 * Starts ShowGifActivity for a joke whose full-size image is a GIF. The GIF URL goes in as the
 * "requrl" extra, and the thumbnail URL is added only when it is present.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 查看GIF点击监听器
 */
final class GifOpenClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final String gifUrl;
	private final int jokeId;
	private final String smallUrl;
	private final float scale;

	GifOpenClickListener(CommentPagerAdapter commentPagerAdapter, int id, String gifUrl,
			String smallUrl, float scale) {
		this.owner = commentPagerAdapter;
		this.jokeId = id;
		this.gifUrl = gifUrl;
		this.smallUrl = smallUrl;
		this.scale = scale;
	}

	@Override
	public void onClick(View v) {
		// A click does nothing when the joke id is 0 or the GIF URL is empty.
		if (jokeId != 0 && !TextUtils.isEmpty(gifUrl)) {
			Intent intent = new Intent(owner.context, ShowGifActivity.class);
			intent.putExtra("requrl", gifUrl);
			if (!TextUtils.isEmpty(smallUrl)) {
				intent.putExtra("smallUrl", smallUrl);
			}
			// "sscale" carries the full-size image's height-to-width ratio, as the adapter
			// computed it.
			intent.putExtra("sscale", scale);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from owner.context even when that
			// context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
