/*
 * Copies the cached GIF for ShowGifActivity's requestUrl into the save directory. It uses the SD
 * card root when one is mounted and the app's files directory otherwise. It reads the whole file
 * into memory, writes it through ShowGifActivity.saveFileAndOpen and closes the stream that call
 * returns.
 */
package com.galrifen.jokes;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrifen.gmyl.util.ShareHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

final class SavePicClickListener implements View.OnClickListener {

	final ShowGifActivity activity;

	SavePicClickListener(ShowGifActivity showGifActivity) {
		activity = showGifActivity;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing while requestUrl is empty.
		if (!TextUtils.isEmpty(activity.requestUrl)) {
			try {
				String fileName = ShareHelper.getInstance().getFileName(activity.requestUrl);
				// The GIF file itself is copied from "/GMYL/Cache/gif", where ShowGifActivity caches
				// it, to "/GMYL/Save", so the copy keeps every frame.
				String root = ShareHelper.getInstance().isSdCardMounted() ? ShareHelper.getInstance().getSdCardPath()
						: activity.getFilesDir().toString();
				File gifFile = new File(root + "/GMYL/Cache/gif", fileName);
				if (gifFile.exists()) {
					// The buffer is sized to the file length, for example 300000 bytes for a
					// 300000-byte GIF. readFully then fills it completely or throws.
					byte[] data = new byte[(int) gifFile.length()];
					DataInputStream in = new DataInputStream(new FileInputStream(gifFile));
					in.readFully(data);
					in.close();
					// saveFileAndOpen returns null when writing fails, and the close then throws.
					ShowGifActivity.saveFileAndOpen("/GMYL/Save", activity.getApplicationContext(), fileName, data).close();
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.pic_save_lable1) + "/GMYL/Save" + activity.getString(R.string.pic_save_lable2), Toast.LENGTH_SHORT).show();
				} else {
					// The file is absent until the GIF has been cached, so the user sees the wait
					// message.
					Toast.makeText(activity.getApplicationContext(), R.string.wait_pic_downover, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any failure while reading or writing shows the save-error message.
				Toast.makeText(activity.getApplicationContext(), R.string.save_pic_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
