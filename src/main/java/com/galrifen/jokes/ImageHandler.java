/*
 * Applies loading messages to ShowImgActivity. what 23 carries the finished Bitmap in obj, what 24
 * carries a progress value in arg1, and other codes are ignored.
 */
package com.galrifen.jokes;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ImageHandler extends Handler {
		
		final ShowImgActivity activity;
		
		ImageHandler(ShowImgActivity showImgActivity) {
			activity = showImgActivity;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// If updating the views throws, the case breaks before the bitmap is set. A failed obj
			// cast is swallowed, leaving the save button shown with no new image.
			case 23:
				Bitmap bitmap = null;
				try{
					if(activity.loadingProgress!=null) {
						activity.loadingProgress.setVisibility(View.GONE);
					}
					if(activity.downloadProgress!=null) {
						activity.downloadProgress.setVisibility(View.GONE);
					}
					if(activity.saveButton!=null) {
						activity.saveButton.setVisibility(View.VISIBLE);
					}
				}catch(Exception e) {
					e.printStackTrace();
					break;
				}
				try{
					bitmap = (Bitmap)msg.obj;
					activity.scaleView.setImageBitmap(bitmap);
				}catch(Exception exception) {
				}
				break;
			case 24:
				if(activity.downloadProgress!=null) {
					activity.downloadProgress.setProgress(msg.arg1);
				}
				break;
			}
		}
	}
