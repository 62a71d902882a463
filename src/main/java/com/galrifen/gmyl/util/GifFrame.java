/*
 * Holds one decoded GIF frame: a full-canvas bitmap, its delay in milliseconds and the decoder
 * that produced it.
 */
package com.galrifen.gmyl.util;

import android.graphics.Bitmap;

public final class GifFrame {
	public int delay; // 毫秒为单位的间隔
	public Bitmap bitmap; // 帧图像
	final GifDecoder owner;// 帧所属的解码器
	
	public GifFrame(GifDecoder owner,Bitmap bitmap, int delay) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.delay = delay;
	}
}
