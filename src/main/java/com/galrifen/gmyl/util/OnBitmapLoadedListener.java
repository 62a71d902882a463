/*
 * Callback carrying a loaded bitmap together with its URL and target ImageView.
 */
package com.galrifen.gmyl.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载完成后的回调
 */
public interface OnBitmapLoadedListener {

	void onBitmapLoaded(Bitmap bitmap, String url, ImageView imageView);

}
