/*
 * Runs on the thread that owns its looper and turns decoded GIF frames into playback in
 * ShowGifActivity, reading and writing the activity's package fields.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrifen.gmyl.util.GifFrame;

final class GifHandler extends Handler {

	final ShowGifActivity activity;

	GifHandler(ShowGifActivity showGifActivity) {
		activity = showGifActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Frames decoded by GifLoadThread: plays them as ImageDownloadTask does after a download,
		// then hides both progress bars and shows the save button. Any other what value is ignored.
		case 25:
			// Any failure here, such as an obj that is not a GifFrame[], is caught and printed,
			// and the progress bars stay visible.
			try {
				activity.gifPlayer = new GifPlayer(activity, activity.gifView, (GifFrame[]) msg.obj);
				activity.gifPlayer.start();
				if (activity.rotateProgress != null) {
					activity.rotateProgress.setVisibility(View.GONE);
				}
				if (activity.downloadProgress != null) {
					activity.downloadProgress.setVisibility(View.GONE);
				}
				if (activity.saveButton != null) {
					activity.saveButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
