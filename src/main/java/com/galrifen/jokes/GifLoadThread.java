/*
 * Moves the decode from the worker thread to the UI thread: run parses the stream and always posts
 * message 25 with whatever parseStream returns.
 */
package com.galrifen.jokes;

import android.os.Message;

import com.galrifen.gmyl.util.GifFrame;
import com.galrifen.gmyl.util.ShareHelper;

import java.io.InputStream;

/**
 * Decodes a cached GIF stream off the UI thread (the decoder closes the stream) and hands the
 * frames to the activity's handler, which starts the player on the UI thread.
 */
final class GifLoadThread extends Thread {
	final ShowGifActivity activity;
	private final InputStream stream;

	GifLoadThread(ShowGifActivity showGifActivity, InputStream stream) {
		activity = showGifActivity;
		this.stream = stream;
	}

	@Override
	public final void run() {
		GifFrame[] frames = ShareHelper.getInstance().parseStream(stream);
		// 25 has to match the case in GifHandler, or the frames are ignored.
		Message msg = new Message();
		msg.what = 25;
		msg.obj = frames;
		activity.handler.sendMessage(msg);
	}
}
