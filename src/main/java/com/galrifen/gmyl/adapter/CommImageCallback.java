/*
 * Delivers loaded avatar bitmaps to comment rows by finding the ImageView in the ListView whose
 * tag equals the loaded key. It sets the bitmap, or the default_h drawable when the bitmap is
 * null, then clears the tag so later lookups by that key miss this view.
 */
package com.galrifen.gmyl.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.util.OnBitmapLoadedListener;

final class CommImageCallback implements OnBitmapLoadedListener {
	final CommAdapter adapter;

	CommImageCallback(CommAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url, ImageView v) {
		ImageView imgView = (ImageView) adapter.listView.findViewWithTag(url);
		if (imgView != null && bitmap != null) {
			imgView.setImageBitmap(bitmap);
			imgView.setTag("");
		} else if (imgView != null) {
			imgView.setImageResource(R.drawable.default_h);
			imgView.setTag("");
		}
	}
}
