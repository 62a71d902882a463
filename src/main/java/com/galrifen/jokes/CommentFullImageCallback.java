/*
 * Receives the result of a bitmap load for a comment pager page and puts the image into the view
 * it was loaded for. The adapter is kept, but onBitmapLoaded works only from its own arguments.
 */
package com.galrifen.jokes;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galrifen.gmyl.util.OnBitmapLoadedListener;

/**
 * 图片加载回调
 */
final class CommentFullImageCallback implements OnBitmapLoadedListener {
	final CommentPagerAdapter owner;

	CommentFullImageCallback(CommentPagerAdapter commentPagerAdapter) {
		this.owner = commentPagerAdapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url, ImageView contentImg) {
		// Null views are ignored; after setting the bitmap, the URL tag set before loading is
		// cleared.
		if (contentImg != null) {
			contentImg.setImageBitmap(bitmap);
			contentImg.setTag("");
		}
	}
}
