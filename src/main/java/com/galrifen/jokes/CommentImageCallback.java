/*
 * Puts a loaded thumbnail bitmap into its ImageView. The owning adapter is held, but
 * onBitmapLoaded never reads it.
 */
package com.galrifen.jokes;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galrifen.gmyl.util.OnBitmapLoadedListener;

/**
 * 缩略图加载回调
 */
final class CommentImageCallback implements OnBitmapLoadedListener {
	final CommentPagerAdapter owner;

	CommentImageCallback(CommentPagerAdapter commentPagerAdapter) {
		this.owner = commentPagerAdapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url, ImageView contentImg) {
		if (contentImg != null) {
			contentImg.setImageBitmap(bitmap);
			// Clears the URL tag that the adapter set on this view before it started loading.
			contentImg.setTag("");
		}
	}
}
