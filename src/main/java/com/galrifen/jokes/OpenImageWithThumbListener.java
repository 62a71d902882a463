/*
 * Opens ShowImgActivity from a thumbnail click, but only when smallUrl is non-empty. The full
 * image URL is added as requrl only when present, and the size goes out as bigImgW and bigImgH.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class OpenImageWithThumbListener implements android.view.View.OnClickListener {
	private final String smallUrl;
	private final String requestUrl;
	private final int width;
	private final int height;
	final JokePagerAdapter owner;

	OpenImageWithThumbListener(JokePagerAdapter adapter, String smallUrl, String requestUrl, int width, int height) {
		owner = adapter;
		this.smallUrl = smallUrl;
		this.requestUrl = requestUrl;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void onClick(View view) {
		if(!TextUtils.isEmpty(smallUrl)) {
			Intent intent = new Intent(owner.context, ShowImgActivity.class);
			intent.putExtra("smallUrl", smallUrl);
			if(!TextUtils.isEmpty(requestUrl)) {
				intent.putExtra("requrl", requestUrl);
			}
			// The pager adapter passes the thumbnail's own width and height here, not the full
			// image's.
			intent.putExtra("bigImgW", width);
			intent.putExtra("bigImgH", height);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
