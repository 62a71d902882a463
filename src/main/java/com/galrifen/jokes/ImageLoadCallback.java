/*
 * Shows a loaded bitmap in ShowImgActivity's scaleView, then hides the loading indicator and
 * reveals the save button. When scaleView is null nothing changes, not even the indicator. The url
 * and imageView arguments are ignored.
 */
package com.galrifen.jokes;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.galrifen.gmyl.util.OnBitmapLoadedListener;

final class ImageLoadCallback implements OnBitmapLoadedListener {
	final ShowImgActivity activity;
	
	ImageLoadCallback(ShowImgActivity showImgActivity) {
		activity = showImgActivity;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url, ImageView imageView) {
		if(activity.scaleView!=null) {
			activity.scaleView.setImageBitmap(bitmap);
			if(activity.loadingProgress!=null) {
				activity.loadingProgress.setVisibility(View.GONE);
			}
			if(activity.saveButton!=null) {
				activity.saveButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
