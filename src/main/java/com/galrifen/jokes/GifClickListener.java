/*
 * Opens ShowGifActivity for an animated image. It passes the image URL as requrl, the thumbnail
 * URL as smallUrl only when present, and the height-to-width ratio as sscale.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class GifClickListener implements android.view.View.OnClickListener {
	private final View clickView;
	private final int bookId;
	private final String requestUrl;
	private final String smallUrl;
	private final float scale;
	final JokePagerAdapter owner;

	GifClickListener(JokePagerAdapter adapter, int bookId, View v, String requestUrl, String smallUrl, float scale) {
		owner = adapter;
		this.bookId = bookId;
		clickView = v;
		this.requestUrl = requestUrl;
		this.smallUrl = smallUrl;
		this.scale = scale;
	}

	@Override
	public final void onClick(View view) {
		// Book id 0 forwards the click to clickView, reusing that view's listener. Otherwise
		// nothing opens without requrl.
		if(bookId == 0) {
			clickView.performClick();
		} else if(!TextUtils.isEmpty(requestUrl)) {
			Intent intent = new Intent(owner.context, ShowGifActivity.class);
			intent.putExtra("requrl", requestUrl);
			if(!TextUtils.isEmpty(smallUrl)) {
				intent.putExtra("smallUrl", smallUrl);
			}
			intent.putExtra("sscale", scale);
			// NEW_TASK lets startActivity run from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
