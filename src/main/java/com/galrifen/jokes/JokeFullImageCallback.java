/*
 * Loader callback for JokePagerAdapter pages. It puts the bitmap into the view it was loaded for
 * and works only from its arguments.
 */
package com.galrifen.jokes;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galrifen.gmyl.util.OnBitmapLoadedListener;

/**
 * Shows a loaded full image.
 */
final class JokeFullImageCallback implements OnBitmapLoadedListener {
	final JokePagerAdapter adapter;
	JokeFullImageCallback(JokePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url, ImageView imageview) {
        if(imageview != null) {
            // A null image view is ignored. The tag is cleared to "" after the bitmap is set,
            // ending the pending-load mark.
            imageview.setImageBitmap(bitmap);
            imageview.setTag("");
        }
	}
}
