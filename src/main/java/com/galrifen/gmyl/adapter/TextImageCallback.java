/*
 * Sets a loaded full-size image on the row ImageView whose tag still equals its url, then clears
 * that tag; a null bitmap or a row since rebound to another url leaves the view unchanged.
 */
package com.galrifen.gmyl.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galrifen.gmyl.util.OnBitmapLoadedListener;

final class TextImageCallback implements OnBitmapLoadedListener {
	final ContentAdapter adapter;

	TextImageCallback(ContentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url, ImageView v) {
		ImageView imgView = (ImageView) adapter.listView.findViewWithTag(url);
		if (imgView != null && bitmap != null) {
			imgView.setImageBitmap(bitmap);
			imgView.setTag("");
		}
	}
}
