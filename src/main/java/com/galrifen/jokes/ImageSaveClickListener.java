/*
 * Saves the full image shown in ShowImgActivity. It derives a file name from bigUrl, reads that
 * bitmap back through the activity's imageLoader and writes it again under another directory. A
 * toast tells the user the outcome.
 */
package com.galrifen.jokes;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.galrifen.gmyl.util.ShareHelper;

final class ImageSaveClickListener implements View.OnClickListener {
    
	final ShowImgActivity activity;
	
	ImageSaveClickListener(ShowImgActivity showImgActivity) {
		activity = showImgActivity;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing while bigUrl is null.
		if(activity.bigUrl!=null) {
			try{
				// The same name serves the cache read and the save, so the saved file keeps its
				// cached name.
				String fileName = ShareHelper.getInstance().getFileName(activity.bigUrl);	
				// Reads from "/GMYL/Cache". A null bitmap shows the wait message instead of saving
				// to "/GMYL/Save".
				Bitmap bitmap = activity.imageLoader.loadBitmap(activity.getApplicationContext(), fileName,"/GMYL/Cache");
				if(bitmap!=null) {
					activity.imageLoader.saveBitmap("/GMYL/Save",activity.getApplicationContext(), fileName,bitmap);
					// The toast text is pic_save_lable1, then "/GMYL/Save", then pic_save_lable2.
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.pic_save_lable1)+"/GMYL/Save"+activity.getString(R.string.pic_save_lable2), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(activity.getApplicationContext(), R.string.wait_pic_downover, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e) {
				// Any failure while loading or saving shows the save-error message.
				Toast.makeText(activity.getApplicationContext(), R.string.save_pic_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
