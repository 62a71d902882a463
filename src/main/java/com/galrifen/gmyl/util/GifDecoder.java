/*
 * Decodes a GIF stream into GifFrame objects, each a full-canvas RGB_565 bitmap with a delay in
 * milliseconds. read resets the decoder and calls readHeader for the screen size and global color
 * table. readContents then walks the blocks: a graphic control extension sets disposal,
 * transparency and delay for the next image, and each image is LZW-decoded into indexPixels, drawn
 * over the canvas left by the previous frame and appended to frames. All readers share the input
 * stream, the block buffer and status, and the block loop ends once status is nonzero.
 */
package com.galrifen.gmyl.util;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public final class GifDecoder {
	
	protected int[] activeColorTable; // 当前色彩列表
	protected byte[] pixelStack; // 像素栈
	/**
	 * status is 0 while decoding succeeds, 1 after a format or read error, and 2 when read gets a
	 * null stream.
	 */
	protected int lastDisposal,blockIndex = 0, status,height, frameWidth, frameHeight, localColorTableSize, globalColorTableSize,transparentIndex,
			pixelAspect, frameCount, loopCount = 1, bgIndex;
	protected Bitmap currentBitmap, previousFrame; // 当前帧，前一个帧...
	protected boolean interlaced, hasLocalColorTable, hasGlobalColorTable = true, hasTransparency = false;
	protected int bgColor, width, lastFrameTop, lastFrameWidth, lastFrameHeight, delay = 0, disposal = 0, frameLeft, frameTop, lastFrameLeft;
	protected int[] globalColorTable, localColorTable;// 全局颜色 本地颜色
	protected short[] prefix; // 前缀
	/**
	 * block holds one sub-block, whose one-byte length caps it at 255 bytes; indexPixels holds one
	 * color index per pixel of the current image.
	 */
	protected byte[] suffix, indexPixels,  block = new byte[256]; // 复制数据块
	protected InputStream input; // 输入流
	protected int blockLength = 0; // 保存这一块的字节长度
	protected int lastBgColor;	protected Vector frames; // 所有多帧的组成
	
	/** LZW 解码常量，对应 GIF89a 规范 */
	private static final int MaxStackSize = 4096;
	private static final int NullCode = -1;
	
	/**
	 * Reads ncolors RGB triplets into an opaque ARGB table. The table always has 256 entries, so
	 * any 8-bit pixel index stays in range even when ncolors is smaller; the unused entries are 0.
	 * Reads are repeated until the table is full, since read may return fewer bytes than asked; a
	 * stream that ends first sets status 1 and returns null. Example: bytes 10 20 30 give 0xFF0A141E.
	 */
	private int[] readColorTable(int ncolors) {
		
		int nbytes = ncolors * 3;
		int byteLength  = 0;
		int[] table = null;
		byte[] databuf = new byte[nbytes];
		
		try {
			int count = 0;
			while (byteLength < nbytes && (count = input.read(databuf, byteLength, nbytes - byteLength)) != -1) {
				byteLength += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (byteLength < nbytes) {
			status = 1;
		}else {
			table = new int[256];
			int k = 0;

			for (int i = 0; i < ncolors; i++) {
				int r = databuf[k++] & 0xFF;
				int g = databuf[k++] & 0xFF;
				int b = databuf[k++] & 0xFF;
				table[i] = (0xFF000000 | (r << 16) | (g << 8) | b);
			}
		}
		return table;
	}
	
	/**
	 * 是否有错误
	 */
	private boolean hasError() {
		return status != 0;
	}
	
	   /**
	    * At end of stream input.read returns -1, which is passed through; readContents treats it
	    * as an unknown block and sets status 1.
	    */
	   private int readByte() { // 出错时返回 0
			int curByte = 0;
			
			try {
				curByte = input.read();
			} catch (Exception e) {
				status = 1;
			}
			
			return curByte;
		}

		/**
		 * Reads one sub-block: a length byte, then that many bytes into block. blockLength keeps
		 * the declared length, so 0 marks the end of a sub-block sequence. The return value is the
		 * number of bytes actually read, and a short read sets status 1.
		 */
		private int readBlock() {
			blockLength = readByte();
			int n = 0;

			if (blockLength > 0) {
				try {
					int count = 0;

					while (n < blockLength) {
						count = input.read(block, n, blockLength - n);
						if (count == -1)
							break;

						n += count;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (n < blockLength) {
					status = 1;
				}
			}
			return n;
		}

	private void readContents() {
		boolean done = false;// 完成

		while (!(done || hasError())) {// 获取无错误
			int blockCode = readByte();
			
			switch (blockCode) {
				case 0x2C:// 获取图像块描述
					frameLeft = readShort();
					frameTop = readShort();
					frameWidth = readShort();
					frameHeight = readShort();
				 
					int packed = readByte();
					hasLocalColorTable = (packed & 0x80) != 0; // 获取本地颜色表标志
					interlaced = (packed & 0x40) != 0; // 是否是交错格式
					
					localColorTableSize = (2 << (packed & 7));
					
					if (hasLocalColorTable) { // 读取了本地颜色表
						localColorTable = readColorTable(localColorTableSize);
						activeColorTable = localColorTable;
					}else {
						activeColorTable = globalColorTable;
						if (bgIndex == transparentIndex) {
							bgColor = 0;
						}
					}
	
					if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
							|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
						status = 1;
					}

					if (activeColorTable == null) {
						status = 1;
					}

					// Color tables always have 256 entries, so transparency is turned off only by
					// a negative index, such as -1 read at end of stream, or by a missing table.
					if (hasTransparency && (transparentIndex < 0
							|| activeColorTable == null || transparentIndex >= activeColorTable.length)) {
						hasTransparency = false;
					}

					// Real colors all have alpha 0xFF, so zeroing the transparent entry makes its
					// pixels 0, which the copy loop skips so the canvas below shows through; save
					// restores the entry once the frame is stored.
					int save = 0;
					if (hasTransparency) {
						save = activeColorTable[transparentIndex];
						 activeColorTable[transparentIndex] = 0;
					}

					if (!hasError()) {
						int npix = frameWidth * frameHeight;

						if (indexPixels == null || indexPixels.length < npix)
							indexPixels = new byte[npix];
						if (prefix == null) prefix = new short[MaxStackSize];
						if (suffix == null) suffix = new byte[MaxStackSize];
						if (pixelStack == null) pixelStack = new byte[MaxStackSize + 1];
						
						// dataSize is the LZW minimum code size, and codes start one bit wider.
						// Example: 8 gives clear 256, end 257, first free code 258, code_size 9
						// and code_mask 511.
						int dataSize = readByte(); // 数据预设大小
						if (dataSize < 0 || dataSize >= 12) {
							status = 1;
							break;
						}
						int clear = 1 << dataSize;// 清除码
						
						int end_of_information = clear + 1;
						int available = clear + 2;
						
						int old_code = NullCode;
						int code_size = dataSize + 1;
						int code_mask = (1 << code_size) - 1;
						
						for (int i = 0; i < clear; i++) {
							prefix[i] = 0;
							suffix[i] = (byte) i;
						}
	
						// datum holds unread bits, low-order first, and bits counts them; count is
						// the bytes left in the current sub-block and bi the next byte in block;
						// top is the depth of pixelStack, first the first pixel of the last
						// string, and pi the next output index.
						int datum = 0; // 数据区间
						int bits = 0;
						int count = 0;
						int first = 0;
						int top = 0;
						int pi = 0;
						int bi = 0;

						// Each iteration outputs one pixel popped from pixelStack; while the stack
						// is empty, codes are read until one pushes pixels. The prefix walk pushes
						// a string last pixel first, so popping restores its order.
						for (int i = 0; i < npix;) {
							if (top == 0) {
								if (bits < code_size) {
									if (count == 0) {
										count = readBlock();
										
										if (count <= 0) {// 小于等于0,中断
											break;
										}
										
										bi = 0;
									}
									datum += (block[bi] & 0xFF) << bits;
									bits += 8;
									bi++;
									count--;
									continue;
								}
								
								int code = datum & code_mask;
								datum >>= code_size;
								bits -= code_size;
								
								if (code > available || code == end_of_information) {
									break;
								}
								
								if (code == clear) {
									code_size = dataSize + 1;
									code_mask = (1 << code_size) - 1;
									available = clear + 2;
									old_code = NullCode;
									continue;
								}
	
								if (old_code == NullCode) {
									pixelStack[top++] = suffix[code];
									old_code = code;
									first = code;
									continue;
								}
								
								int in_code = code;
								
								// A code equal to the next free slot is not in the table yet; its
								// string is the previous string plus that string's first pixel.
								// Example: if old_code decodes to A B, this code yields A B A.
								if (code == available) {
									pixelStack[top++] = (byte) first;
									code = old_code;
								}
	
								while (code > clear) {
									pixelStack[top++] = suffix[code];
									code = prefix[code];
								}
	
								first = suffix[code] & 0xFF;
	
								if (available >= MaxStackSize) {
									break;
								}
	
								pixelStack[top++] = (byte) first;
								prefix[available] = (short) old_code;
								suffix[available] = (byte) first;
								available++;
	
								// When available reaches a power of two, the code grows by one
								// bit, and adding available to the mask doubles it. Example:
								// code_size 9, mask 511 and available 512 give code_size 10 and
								// mask 1023.
								if ((available & code_mask) == 0
										&& available < MaxStackSize) {
									code_size++;
									code_mask += available;
								}
	
								old_code = in_code;
							}
	
							top--;
							indexPixels[pi++] = pixelStack[top];
							i++;
						}
	
						// Pixels that a short data stream leaves undecoded get index 0.
						for (int i = pi; i < npix; i++) {
							indexPixels[i] = 0;
						}
						skipBlock(); // 跳过该数据块

						if (!hasError()) {
							frameCount++;

							try {
								currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
							
							// dest spans the whole logical screen, so each stored frame is a full
							// composite rather than the image rectangle alone.
							int[] dest = new int[width * height];// 目标像素缓冲
	
							// The previous image's disposal picks the starting canvas. 0, which is
							// set before the first image or after one without a control extension,
							// leaves dest all zero. 1 copies the previous composite, 2 copies it
							// and clears the old rectangle, and 3 uses the stored frame from
							// before the previous one.
							if (lastDisposal > 0) {
								if (lastDisposal == 3) {// 设为覆盖前一底像素

									// frameCount already includes this image, so frames holds
									// frameCount - 1 entries and index n - 1 is the frame before
									// the previous one. Example: for the third image n is 1 and
									// frames[0] is used; for the second, n is 0 and dest starts
									// empty.
									int n = frameCount - 2;
									if (n > 0) {
										previousFrame = n-1 >= 0&& n-1 < frameCount?((GifFrame)frames.elementAt(n-1)).bitmap: null;
									} else previousFrame = null;
								}

								if (previousFrame != null) {
									previousFrame.getPixels(dest, 0, width, 0, 0, width,  height);

									// The cleared rectangle is clipped to the canvas. Example:
									// width 100, lastFrameLeft 90 and lastFrameWidth 20 fill
									// columns 90 to 99 of each row.
									if (lastDisposal == 2) {// 用背景色填充
										int c = 0;
										if (!hasTransparency)c = lastBgColor;

										for (int j = 0; j < lastFrameHeight; j++) {
											int row = lastFrameTop + j;
											if (row >= height) {
												break;
											}
											if (lastFrameLeft >= width) {
												break;
											}
											int n1 = row * width + lastFrameLeft;
											int n2 = n1 + lastFrameWidth;
											if (n2 > (row + 1) * width) {
												n2 = (row + 1) * width;
											}
											for (int k = n1; k < n2; k++) {
												dest[k] = c;
											}
										}
									}
								}
							}// end if

							// Interlaced rows come in four passes: every eighth row from 0, every
							// eighth from 4, every fourth from 2, then every second from 1.
							// Example: a 10-row image fills rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
							int pass = 1; // 标记
							int inc = 8;
							int iline = 0;
	
							for (int i = 0; i < frameHeight; i++) {// 逐行写入像素
								int line = i;
								
								if (interlaced) { // 交错行
									// A pass that starts below the frame is skipped, e.g. in a
									// frame of 4 rows or fewer.
									while (iline >= frameHeight) {
										pass++;
										
										switch (pass) {
											case 2 :
												iline = 4;
												break;
												
											case 3 :
												iline = 2;
												inc = 4;
												break;
												
											case 4 :
												iline = 1;
												inc = 2;
												break;
										}
									}
									line = iline;
									iline += inc;
								}
								
								line += frameTop;
								
								if (line < height) {
									int k = line * width;
									int dx = k + frameLeft; // 开始绘图位置
									int dlim = dx + frameWidth;

									if ((k + width) < dlim) {
										dlim = k + width;
									}
									int sx = i * frameWidth;// 源像素起点
									
									while (dx < dlim) {
										int index = indexPixels[sx++] & 0xFF;
										
										int c = activeColorTable[index];
										if (c != 0) {
											dest[dx] = c;
										}
										dx++;
									}
								}
							}

							try {
								currentBitmap = Bitmap.createBitmap(dest, width,
										height, Bitmap.Config.RGB_565);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								// No frame is stored without its bitmap; decoding stops here.
								status = 1;
								break;
							}

							frames.addElement(new GifFrame(this,currentBitmap,
									delay));

							if (hasTransparency) {
								activeColorTable[transparentIndex] = save;
							}

							lastDisposal = disposal;
							lastFrameLeft = frameLeft;
							lastFrameTop = frameTop;
							lastFrameWidth = frameWidth;
							lastFrameHeight = frameHeight;
							
							previousFrame = currentBitmap;
							lastBgColor = bgColor;
							
							// 所有数据重置
							disposal = 0;
							hasTransparency = false;
							delay = 0;
							localColorTable = null;
						}// end if
					}// end if
					break;
					
				case 0x21 : // 扩展块描述
					switch (readByte()) {
						// These values apply to the next image. The delay field is in hundredths
						// of a second, so 10 becomes 100 ms; the last readByte consumes the block
						// terminator.
						case 0xf9: // 图像图形控制扩充块标识
							readByte(); // 块大小
							packed = readByte(); // 图像动态标志
							disposal = (packed & 0x1c) >> 2;// 处理方法
							if (disposal == 0)disposal = 1;// 0 视为 1
							hasTransparency = (packed & 1) != 0;
							delay = readShort() * 10;
							
							transparentIndex = readByte();
							readByte();
							break;
 
						case 0xff:// 程序扩展块
							readBlock();
							String app = "";
							for (int i = 0; i < 11; i++) {
								app += (char) block[i];
							}
							if (app.equals("NETSCAPE2.0")) {
								readNetscapeExtension();
							}else skipBlock(); // 不是
							break; 
						default: // 不知名的
							skipBlock();
							break;
						}
						break;
						
				case 0x3b:// 此处结束
					done = true;
					break;
					
				case 0x00: // 此处应排空
					break;
					
				default:
					status = 1;
			}
		}
	}

	private void readHeader() {
		String id = "";
		
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		
		if (!id.toUpperCase().startsWith("GIF")) {
			status = 1;
			return;
		}
 
		width = readShort();
		height = readShort();
		if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
			status = 1;
			return;
		}
 
		int packed = readByte(); // 获取图片标志
		hasGlobalColorTable = (packed & 0x80) != 0;// 全局颜色表
		globalColorTableSize = 2 << (packed & 7);// 大小
		
		bgIndex = readByte(); // 获取背景色索引值
		pixelAspect = readByte(); // 像素宽高比，通常为0
		// 读取全局颜色表
		 
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize); // 读取颜色表数据
			
			if (globalColorTable != null && bgIndex >= 0 && bgIndex < globalColorTable.length) {
				bgColor = globalColorTable[bgIndex];// 背景颜色
			}
		}
	}
	
	/**
	 * Reads sub-blocks through the terminator; a sub-block whose first byte is 1 carries a
	 * little-endian loop count. Example: 1, 0x0A, 0x00 sets loopCount to 10.
	 */
	private void readNetscapeExtension() {
		do {
			readBlock();
			if (block[0] == 1) {
				int b1 = block[1] & 0xFF;
				int b2 = block[2] & 0xFF;
				loopCount = (b2 << 8) | b1;
			}
		} while (blockLength > 0 && !hasError());
	}

	/**
	 * Little-endian: 0x40 then 0x01 gives 320.
	 */
	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private void skipBlock() {
		do {
			readBlock();
		} while (blockLength > 0 && !hasError());
	}
 
	/**
	 * Resets per-decode state so one decoder can be reused, then returns status. A non-null stream
	 * is closed before returning, and frames stored before an error stay available through
	 * getFrames.
	 */
	public final int read(InputStream inputStream) {
		status = 0;
		frameCount = 0;
		lastDisposal = 0;
		previousFrame = null;
		frames = new Vector();
		globalColorTable = null;
		localColorTable = null;

		if (inputStream == null) {
			status = 2;
		} else {
			input = inputStream;
			readHeader();

			if (!hasError()) {
				readContents();
				if (frameCount < 0) {
					status = 1;
				}
			}
		}
		try {
			inputStream.close();
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return status;
	}

	public final GifFrame[] getFrames() {
		return frames != null ? (GifFrame[]) frames.toArray(new GifFrame[0]) : null;
	}
}
