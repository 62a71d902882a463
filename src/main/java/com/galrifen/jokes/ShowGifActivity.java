/*
 * Shows a GIF full screen. It first paints a cached small preview, then plays the full GIF from a
 * cached file that decodes, or else after downloading it. A usable cached stream goes straight to
 * a GifLoadThread while both progress bars show. Otherwise an ImageDownloadTask fetches requestUrl
 * into the gif cache folder, and saveFileAndOpen writes received bytes to disk and reopens them as
 * a stream. Two-finger pinches resize the image view within half to full screen width. The
 * activity is also the ad listener, and each of its ad callbacks only logs.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.galrifen.gmyl.util.ImageLoader;
import com.galrifen.gmyl.util.ShareHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShowGifActivity extends Activity implements AdsMogoListener {
	ImageView gifView;
	View saveButton;
	 ProgressBar rotateProgress;
	 ProgressBar downloadProgress;
	Handler handler = new GifHandler(this);
	String requestUrl = "";
	GifPlayer gifPlayer;
	private int imageWidth;
	private int imageHeight;
	/**
	 * touchMode is 2 while a pinch is active and 0 otherwise. lastDistance holds the finger
	 * spacing at the last applied resize.
	 */
	int touchMode = 0;
	float lastDistance = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestUrl = getIntent().getStringExtra("requrl");
		String smallUrl = getIntent().getStringExtra("smallUrl");
		// sscale is the preview's height-to-width ratio and defaults to 1. On a 1080-pixel screen
		// with scale 1.5, the view starts at 540 by 810.
		float scale=getIntent().getFloatExtra("sscale", 1);
	    imageWidth=getResources().getDisplayMetrics().widthPixels/2;
		imageHeight=(int)(imageWidth*scale);
		setContentView(R.layout.detail_img);
		findViewById(R.id.btn_title_back).setOnClickListener(
				new GifFinishClickListener(this));
		saveButton = findViewById(R.id.btn_title_save);
		saveButton.setOnClickListener(new SavePicClickListener(this));
		// This shares its layout with ShowImgActivity; here the normal picture pane is hidden and
		// the GIF pane is shown.
		findViewById(R.id.layout_normal_pic).setVisibility(View.GONE);
		findViewById(R.id.layout_gif_pic).setVisibility(View.VISIBLE);
		gifView = (ImageView) findViewById(R.id.iv_small_gif);
		gifView.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gifView.getLayoutParams();
		params.width = imageWidth;
		params.height = imageHeight;
		gifView.setLayoutParams(params);
        downloadProgress=(ProgressBar) findViewById(R.id.pb_gifdownload);
		rotateProgress = (ProgressBar) findViewById(R.id.pb_gif_rotate);
		if (!TextUtils.isEmpty(smallUrl)) {
			String smallName = ShareHelper.getInstance().getFileName(smallUrl);
			Bitmap smallImg = new ImageLoader().loadBitmap(this, smallName, "/GMYL/Cache");
			if (smallImg != null && gifView != null) {
				gifView.setImageBitmap(smallImg);
			}
		}
		if (saveButton != null) {
			saveButton.setVisibility(View.GONE);
		}
		String fileName = "";
		if (requestUrl != null) {
			fileName = ShareHelper.getInstance().getFileName(requestUrl);
		}
		// A cached file counts only if it decodes as a bitmap; in every other case the code
		// downloads.
		InputStream cachedStream = loadCachedStream(this, fileName,"/GMYL/Cache/gif");
		if (cachedStream != null) {
			if (rotateProgress != null) {
				rotateProgress.setVisibility(View.VISIBLE);
			}
			if (downloadProgress != null) {
				downloadProgress.setVisibility(View.VISIBLE);
			}
			new GifLoadThread(this, cachedStream).start();
		} else {
			// Without a request URL, the small URL is downloaded instead.
			if(TextUtils.isEmpty(requestUrl)){
				requestUrl=smallUrl;
			}
			new ImageDownloadTask(this, requestUrl,"/GMYL/Cache/gif", this).execute();
		}
		AdsMogoLayout adsMogoLayout=(AdsMogoLayout)findViewById(R.id.adsMogoView);
		adsMogoLayout.setAdsMogoListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// gifPlayer may still be null here; the catch absorbs that as well as any failure in
		// stop.
		try {
			gifPlayer.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * The path is built under the SD card when it is mounted, and otherwise under the app's files
	 * dir. A leading slash is added to folder when it lacks one, so "GMYL" and "/GMYL" both give
	 * <root>/GMYL. A fresh stream is returned only when the file exists and BitmapFactory decodes
	 * it. The method returns null for a null name, a missing or undecodable file, or any
	 * exception.
	 */
	private static InputStream loadCachedStream(Context context, String fileName,
			String folder) {
		try {
			File imgFile = null;
			if (fileName != null) {	
				if (ShareHelper.getInstance().isSdCardMounted()) {
					imgFile = new File(ShareHelper.getInstance().getSdCardPath()
							+ (folder != null && folder.startsWith("/") ? folder
									: ("/" + folder)), fileName);
				} else {
					imgFile = new File(context.getFilesDir().toString()
							+ (folder != null && folder.startsWith("/") ? folder
									: ("/" + folder)), fileName);
				}
				if (imgFile != null && imgFile.exists()) {
					// Decoding consumes this stream, so it is closed and a fresh one is opened for
					// the caller.
					FileInputStream testStream = new FileInputStream(imgFile);
					Bitmap bmp = BitmapFactory.decodeStream(testStream);
					testStream.close();
					if (bmp != null) {
						return new FileInputStream(imgFile);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes data to folder/fileName, choosing the root the same way as loadCachedStream, then
	 * returns a stream over the written file. Any exception is printed and yields null, since
	 * inputStream is assigned only as the last step.
	 */
	static InputStream saveFileAndOpen(String folder, Context context,
			String fileName, byte[] data) {
		FileInputStream inputStream = null;
		try {
			File file;
			String path;
			if (ShareHelper.getInstance().isSdCardMounted()) {
				path = ShareHelper.getInstance().getSdCardPath()
						+ (folder != null && folder.startsWith("/") ? folder
								: ("/" + folder));
				file = new File(path, fileName);
			} else {
				path = context.getFilesDir().toString()
						+ (folder != null && folder.startsWith("/") ? folder
								: ("/" + folder));
				file = new File(path, fileName);
			}
			if (!file.exists()) {
				// mkdirs creates every missing parent folder; a folder that already exists is left
				// as it is.
				new File(path + "/").mkdirs();
			}
			// createNewFile does nothing when the file exists; the FileOutputStream then truncates
			// it before writing.
			file.createNewFile();
			// the same file is written and read back, on the SD card or in the files dir
			FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(data, 0, data.length);
			outputStream.flush();
			if (outputStream != null) {
				outputStream.close();
			}
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}
	

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }
	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platform) {
		return null;
	}

	/**
	 * Each ad callback only logs, onCloseAd returns false, and no custom platform adapter class is
	 * supplied.
	 */
	@Override
	public void onClickAd(String adName) {
		Log.d("AdsMOGO SDK", "-=onClickAd=-");
	}

	@Override
	public boolean onCloseAd() {
		Log.d("AdsMOGO SDK", "-=onCloseAd=-");
		return false;
	}

	@Override
	public void onCloseMogoDialog() {
		Log.d("AdsMOGO SDK", "-=onCloseMogoDialog=-");

	}

	@Override
	public void onFailedReceiveAd() {
		Log.d("AdsMOGO SDK", "-=onFailedReceiveAd=-");

	}

	@Override
	public void onRealClickAd() {
		Log.d("AdsMOGO SDK", "-=onRealClickAd=-");
	}

	@Override
	public void onReceiveAd(ViewGroup adView, String adName) {
		Log.d("AdsMOGO SDK", "-=onReceiveAd=-");

	}

	@Override
	public void onRequestAd(String adName) {
		Log.d("AdsMOGO SDK", "-=onRequestAd=-");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking the action makes pointer-down and pointer-up match whichever pointer index
		// caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = getPointerDistance(event);
			// A pinch starts only if the two fingers are at least 10 pixels apart. This also keeps
			// the later division away from tiny spacings.
			if (lastDistance >= 10f) {
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode != 2) {
				break;
			}
			float currentDistance = getPointerDistance(event);
			// The scale is relative to the last applied spacing. Fingers moving from 200 to 250
			// pixels apart give 1.25, so a 540-pixel-wide view becomes 675.
			float scale = currentDistance / lastDistance;
			if (currentDistance >= 10f) {
				int width = (int) (gifView.getWidth() * scale);
				int height = (int) (gifView.getHeight() * scale);
				// keep the width between half the screen and the full screen
				if (width < imageWidth) {
					break;
				}
				if (width > getResources().getDisplayMetrics().widthPixels) {
					break;
				}
				// A rejected size leaves lastDistance unchanged, so the next move is measured
				// against the last accepted spacing.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gifView.getLayoutParams();
				params.width = width;
				params.height = height;
				gifView.setLayoutParams(params);
				// Resetting the baseline makes each move scale the current size step by step,
				// instead of compounding from the pinch start.
				lastDistance = getPointerDistance(event);

			}
			break;
		}
		return true;
	}

	/**
	 * This needs at least two pointers. It is only called on POINTER_DOWN, or on a move while
	 * touchMode is 2.
	 */
	private static float getPointerDistance(MotionEvent event) {
		// distance between the first two pointers
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
}
