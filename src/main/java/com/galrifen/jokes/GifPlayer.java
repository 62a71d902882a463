/*
 * Plays decoded GIF frames on an ImageView by reposting itself on the view's queue after each
 * frame's delay. start posts the first run. stop removes pending runs, recycles every frame bitmap
 * and drops the view and the frames, after which run does nothing.
 */
package com.galrifen.jokes;

import android.widget.ImageView;

import com.galrifen.gmyl.util.GifFrame;

final class GifPlayer implements Runnable {
	ImageView view;
	int index;
	GifFrame[] frames;
	final ShowGifActivity activity;
	
	public GifPlayer(ShowGifActivity gifActivity, ImageView imageView, GifFrame[] frames) {
		activity = gifActivity;
		this.index = 0;
		this.view = imageView;
		this.frames = frames;
	}
	
	public final void start(){
		view.post(this);
	}
	
	public final void stop(){
		if(view!=null) {
			view.removeCallbacks(this);
		}
		view = null;
		if(null!=frames) {
			for(GifFrame gifFrame : frames) {
				if(gifFrame.bitmap!=null && !gifFrame.bitmap.isRecycled()){
					gifFrame.bitmap.recycle();
					gifFrame.bitmap = null;
				}
			}
			frames = null;
		}
	}

	@Override
	public final void run() {
		if (frames != null && index < frames.length) {
			if(!frames[index].bitmap.isRecycled()) {
				view.setImageBitmap(frames[index].bitmap);
			}			
			// Waits using the delay of the frame just shown, then advances, and the modulo loops
			// playback. With 3 frames, index 2 becomes 3 and then 0.
			view.postDelayed(this,frames[index++].delay);
			index %= frames.length;
		}
	}
}
