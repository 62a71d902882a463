/*
 * Opens ShowImgActivity and ShowGifActivity with the extras the list's click listeners would pass,
 * against ServerTest's per-test stub server. Each test checks loading, zoom, saving to external
 * storage and closing, and what happens once the server is gone. Every wait ends when the save
 * button becomes visible, which the viewers do whether or not a picture arrived. Zoom checks read
 * the image matrix's x scale before and after a synthetic double tap. GIF checks sample the first
 * pixel of the shown frame while stepping the main looper, and a last pair of tests drives
 * GifDecoder and the GIF cache directly.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galrifen.gmyl.util.GifDecoder;
import com.galrifen.gmyl.util.GifFrame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: the image and GIF viewers, with the GIF decoder and the double-tap zoom they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends ServerTest {
	/**
	 * Read once per class; the viewer's cached and saved copies are compared with these bytes.
	 */
	private static final byte[] GIF = read("stubs/stubserver/data/files/c.gif");
	/** 2 by 2 pixels: a control block, then one frame, all white. */
	private static final byte[] SMALL = {'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
			0x21, (byte) 0xF9, 4, 0, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 3, 0x4C, 0x12, 5, 0, 0x3B};
	private String file(String name) {
		return "http://127.0.0.1:" + server.getPort() + "/files/" + name;
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static File sd(String path) {
		// Files under the shadow external storage root, where the viewers cache and save.
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Waits until the viewer shows its save button (the picture is in). */
	private static void waitLoaded(final View save) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return save.getVisibility() == View.VISIBLE;
			}
		});
	}

	private static Bitmap shown(ImageView view) {
		// Null when no drawable is set; otherwise the drawable has to be a BitmapDrawable, or the
		// cast fails.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The matrix scale of a ScaleView after a double tap at its centre. */
	private static float doubleTap(ImageView view) {
		// Two down/up pairs at the centre, 60 ms apart in event time and sharing one down time, go
		// through dispatchTouchEvent, so the view's own touch handling sees them.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, actions[i], x, y, 0));
		}
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v[Matrix.MSCALE_X];
	}

	private static float scale(ImageView view) {
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v[Matrix.MSCALE_X];
	}

	@Test
	public void imageViewerLoadsZoomsSavesAndCloses() throws Exception {
		// as OpenImageWithThumbListener opens it for a tall picture
		Intent intent = new Intent().putExtra("smallUrl", file("a_s.png")).putExtra("requrl", file("a.png"))
				.putExtra("bigImgW", 600).putExtra("bigImgH", 1200);
		ShowImgActivity activity = Robolectric.buildActivity(ShowImgActivity.class, intent).setup().get();
		View save = activity.findViewById(R.id.btn_title_save);
		waitLoaded(save);
		assertEquals(View.GONE, activity.findViewById(R.id.pb_gif_rotate).getVisibility());
		assertEquals(300, shown(activity.scaleView).getWidth());

		float fit = scale(activity.scaleView);
		// One double tap from the fitted scale is expected to zoom by 6.5 for this tall picture;
		// the expected value is built from the current fit, so it holds for any view size.
		assertEquals(fit * 6.5f, doubleTap(activity.scaleView), 0.01f);

		save.performClick();
		assertEquals("图片已保存到SD卡/GMYL/Save目录下", ShadowToast.getTextOfLatestToast());
		// The saved file keeps the file name from the URL.
		assertTrue(sd("GMYL/Save/a.png").length() > 0);

		activity.findViewById(R.id.btn_title_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imageViewerFallsBackToSmallUrlAndWaitsWhenNothingCame() throws Exception {
		// no requrl (ImageClickListener leaves it out when empty): the small picture shows, zoom 3
		Intent intent = new Intent().putExtra("smallUrl", file("a_s.png"));
		ShowImgActivity activity = Robolectric.buildActivity(ShowImgActivity.class, intent).setup().get();
		waitLoaded(activity.saveButton);
		// With only the small picture, a double tap zooms by 3 and a second double tap returns to
		// the fitted scale.
		assertEquals(150, shown(activity.scaleView).getWidth());
		float fit = scale(activity.scaleView);
		assertEquals(fit * 3f, doubleTap(activity.scaleView), 0.01f);
		assertEquals(fit, doubleTap(activity.scaleView), 0.01f);

		// a picture that never arrives (no server): the progress ends and saving asks to wait
		server.stop();
		// With the server stopped the download fails, yet the save button still appears, no bitmap
		// is set, and saving shows the wait message.
		intent = new Intent().putExtra("requrl", file("b.jpg"));
		activity = Robolectric.buildActivity(ShowImgActivity.class, intent).setup().get();
		waitLoaded(activity.saveButton);
		assertNull(shown(activity.scaleView));
		activity.saveButton.performClick();
		assertEquals("请等待图片下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gifViewerDownloadsPlaysResizesSavesAndPlaysFromCache() throws Exception {
		// as GifClickListener opens it
		Intent intent = new Intent().putExtra("requrl", file("c.gif")).putExtra("smallUrl", file("c.gif"))
				.putExtra("sscale", 40f / 60f);
		// sscale is 40/60, the first frame's height over its width, as the decoder test reads them
		// from the served GIF.
		ShowGifActivity activity = Robolectric.buildActivity(ShowGifActivity.class, intent).setup().get();
		waitLoaded(activity.saveButton);
		assertEquals(View.GONE, activity.rotateProgress.getVisibility());
		// The download is cached byte for byte under GMYL/Cache/gif, named as in the URL.
		assertArrayEquals(GIF, read(sd("GMYL/Cache/gif/c.gif").getPath()));
		int[] colours = playedColours(activity);
		// Three distinct colours within a second mean all three frames were shown; the array goes
		// into the failure message to show which were seen.
		assertEquals(Arrays.toString(colours), 3, colours.length);

		// pinch: fingers 100 px apart, then 120 px: the view grows by 1.2 (a 1/3 shrink is refused)
		int width = activity.gifView.getWidth();
		// The ratio of finger distances sets the new width: 120 over 100 grows the view to 1.2
		// times its width; the next pinch, 40 over 120, is a shrink to a third and leaves the
		// width unchanged.
		pinch(activity, 100, 120);
		assertEquals((int) (width * 1.2f), activity.gifView.getLayoutParams().width);
		pinch(activity, 120, 40);
		assertEquals((int) (width * 1.2f), activity.gifView.getLayoutParams().width);

		activity.saveButton.performClick();
		assertEquals("图片已保存到SD卡/GMYL/Save目录下", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(GIF, read(sd("GMYL/Save/c.gif").getPath()));
		activity.findViewById(R.id.btn_title_back).performClick();
		assertTrue(activity.isFinishing());

		// the server gone, the cached file still plays
		server.stop();
		// The same intent with the server stopped can only be served from the cache file written
		// above.
		ShowGifActivity again = Robolectric.buildActivity(ShowGifActivity.class, intent).setup().get();
		waitLoaded(again.saveButton);
		assertEquals(3, playedColours(again).length);
	}

	/** The distinct first-pixel colours the player shows over a second. */
	private static int[] playedColours(ShowGifActivity activity) {
		// The set keeps each colour once, in the order first seen.
		java.util.LinkedHashSet<Integer> seen = new java.util.LinkedHashSet<Integer>();
		for (int i = 0; i < 20; i++) {
			// 20 steps of 50 ms run one second on the paused looper's clock, so the player's
			// scheduled frame changes take place.
			shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
			Bitmap b = shown(activity.gifView);
			// Only full 60-pixel-wide frames count; a missing, recycled or differently sized
			// bitmap is skipped.
			if (b != null && !b.isRecycled() && b.getWidth() == 60) {
				seen.add(b.getPixel(0, 0));
			}
		}
		int[] out = new int[seen.size()];
		int i = 0;
		for (Integer c : seen) {
			out[i++] = c;
		}
		return out;
	}

	private static void pinch(ShowGifActivity activity, float from, float to) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The second pointer gets id 1; the first pointer stays at x 0, so the distance between
		// the fingers is exactly from and then to.
		props[1].id = 1;
		float[][] xs = {{0, from}, {0, to}};
		// Pointer index 1 is packed into the action's index bits, so the first event reads as the
		// second finger going down.
		int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
		for (int i = 0; i < 2; i++) {
			MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			coords[1].x = xs[i][1];
			// The events go to the activity's onTouchEvent directly, not through a view, and both
			// carry the same time.
			activity.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// A single-pointer up ends the gesture, so the next pinch starts afresh.
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void gifDecoderReadsFramesAndFlagsTruncatedStreams() {
		GifDecoder decoder = new GifDecoder();
		// read returns 0 for a complete GIF, 1 for a cut-off or non-GIF stream, and 2 for a null
		// stream; the three frames are expected to be red, green and blue at the centre pixel (30,
		// 20) of the 60 by 40 canvas.
		assertEquals(0, decoder.read(new ByteArrayInputStream(GIF)));
		GifFrame[] frames = decoder.getFrames();
		assertEquals(3, frames.length);
		assertEquals(60, frames[0].bitmap.getWidth());
		assertEquals(40, frames[0].bitmap.getHeight());
		assertEquals(0xFFFF0000, frames[0].bitmap.getPixel(30, 20));
		assertEquals(0xFF00FF00, frames[1].bitmap.getPixel(30, 20));
		assertEquals(0xFF0000FF, frames[2].bitmap.getPixel(30, 20));
		assertTrue(frames[0].delay > 0);

		// Half the bytes end the stream partway through the image data.
		assertEquals(1, decoder.read(new ByteArrayInputStream(Arrays.copyOf(GIF, GIF.length / 2))));
		assertEquals(1, decoder.read(new ByteArrayInputStream("PNG not a gif".getBytes())));
		assertEquals(2, decoder.read(null));

		// a stream that gives 2 bytes a read
		assertEquals(0, decoder.read(new FilterInputStream(new ByteArrayInputStream(SMALL)) {
			// Handing out at most two bytes per read checks that the decoder keeps reading after
			// short reads; the small GIF must still decode to a white pixel.
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 2));
			}
		}));
		assertEquals(0xFFFFFFFF, decoder.getFrames()[0].bitmap.getPixel(1, 1));
		// the next GIF starts afresh, on its own canvas
		assertEquals(0, decoder.read(new ByteArrayInputStream(GIF)));
		// After the 2 by 2 GIF, the big one must decode without its frames or canvas, so the first
		// frame is red at (30, 20) again.
		assertEquals(0xFFFF0000, decoder.getFrames()[0].bitmap.getPixel(30, 20));
	}

	@Test
	public void gifViewerCachesNoErrorPageAndWithoutSdCardReadsBackWhatItSaved() throws Exception {
		// missing.gif is not among the stub server's files; once the download progress hides,
		// nothing may have been cached under that name.
		ShowGifActivity activity = Robolectric.buildActivity(ShowGifActivity.class,
				new Intent().putExtra("requrl", file("missing.gif"))).setup().get();
		Screens.waitFor(() -> activity.downloadProgress.getVisibility() == View.GONE);
		assertFalse(sd("GMYL/Cache/gif/missing.gif").exists());

		// With the SD card removed, saveFileAndOpen has to keep the bytes elsewhere and return a
		// stream that reads them back unchanged.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertArrayEquals(GIF, ShowGifActivity.saveFileAndOpen("/GMYL/Cache/gif", activity, "c.gif", GIF).readAllBytes());
	}
}
