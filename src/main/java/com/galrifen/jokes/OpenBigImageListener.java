/*
 * Opens ShowImgActivity for a full image, but only when its URL is non-empty. The URL is sent as
 * requrl.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class OpenBigImageListener implements android.view.View.OnClickListener {
	private final String url;
	private final int width;
	private final int height;
	final JokePagerAdapter owner;

	OpenBigImageListener(JokePagerAdapter adapter, String url, int width, int height) {
		owner = adapter;
		this.url = url;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void onClick(View view) {
		if(!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(owner.context, ShowImgActivity.class);
			intent.putExtra("requrl", url);
			// Width goes out as bigImgW and height as bigImgH, exactly as passed to the
			// constructor.
			intent.putExtra("bigImgW", width);
			intent.putExtra("bigImgH", height);
			// NEW_TASK lets startActivity run from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
