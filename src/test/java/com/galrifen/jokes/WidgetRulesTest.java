/*
 * Tests ImageLoader and XListView on a bare Activity. The loader tests count callbacks in loaded,
 * so each wait is for the n-th callback. A shown image is checked through the width of the bitmap
 * an ImageView holds, with -1 meaning none. Each test that needs the stub server starts its own,
 * and tearDown stops it. The list tests record listener calls in calls and build a fresh list for
 * each gesture, so no state carries over from the drag before.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrifen.gmyl.util.ImageLoader;
import com.galrifen.gmyl.util.OnBitmapLoadedListener;
import com.galrifen.gmyl.widget.XListView;
import com.galrifen.gmyl.widget.XListViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.JokesServer;

/** The image cache and the pull-to-refresh list that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
	/**
	 * JUnit makes a new instance for every test, so each test gets its own activity and empty
	 * lists.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Bitmap> loaded = new ArrayList<Bitmap>();
	private final List<String> calls = new ArrayList<String>();
	private JokesServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private ImageView view(String tag) {
		// The tag holds the URL the view is meant to show; as the retagged-view check shows, the
		// loader delivers nothing to a view whose tag names another URL.
		ImageView view = new ImageView(activity);
		view.setTag(tag);
		return view;
	}

	private static int shownWidth(ImageView view) {
		Bitmap shown = view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
		return shown == null ? -1 : shown.getWidth();
	}

	@Test
	public void imageLoaderUsesMemoryThenFileThenDownloadAndSkipsRetaggedViews() throws Exception {
		server = Screens.startServer();
		String url = "http://127.0.0.1:" + server.getPort() + "/files/a_s.png";
		OnBitmapLoadedListener callback = new OnBitmapLoadedListener() {
			public void onBitmapLoaded(Bitmap bitmap, String u, ImageView v) {
				loaded.add(bitmap);
			}
		};
		ImageLoader loader = new ImageLoader();
		// First display: neither the memory nor the cache folder has the picture, so it is
		// downloaded and the callback fires later.
		loader.display(url, view(url), null, "/GMYL/Cache", activity, callback);
		waitLoaded(1);
		assertEquals(150, loaded.get(0).getWidth());
		// The cache file is named after the URL's last path segment, under the folder passed to
		// display.
		File file = new File(Environment.getExternalStorageDirectory(), "GMYL/Cache/a_s.png");
		assertTrue(file.exists());
		server.stop();

		// the saved file serves a loader with an empty memory, at once
		ImageView fromFile = view(url);
		// A fresh loader has no memory, so the picture comes from the file; the check runs without
		// waiting, so this path finishes during display.
		new ImageLoader().display(url, fromFile, null, "/GMYL/Cache", activity, callback);
		assertEquals(150, shownWidth(fromFile));
		// the memory serves the first loader with the file gone
		assertTrue(file.delete());
		ImageView fromMemory = view(url);
		// The file is gone, so only the first loader's memory can supply the picture, again during
		// display.
		loader.display(url, fromMemory, null, "/GMYL/Cache", activity, callback);
		assertEquals(150, shownWidth(fromMemory));
		// The download, file and memory paths each called the callback once.
		assertEquals(3, loaded.size());

		// a view now showing another item gets nothing, though the memory holds the picture
		ImageView reused = view("http://127.0.0.1/files/other.png");
		// With a tag that names another URL, the callback gets null and the view stays empty, even
		// though the memory holds the picture.
		loader.display(url, reused, null, "/GMYL/Cache", activity, callback);
		waitLoaded(4);
		assertEquals(-1, shownWidth(reused));
		assertNull(loaded.get(3));
	}

	@Test
	public void imageLoaderWithoutSdCardReadsWhatItSavedAndRetriesAFailedDownload() throws Exception {
		server = Screens.startServer();
		// With external storage removed, the loader has to keep the file elsewhere; loadBitmap
		// then finds it under the same name and folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		OnBitmapLoadedListener callback = new OnBitmapLoadedListener() {
			public void onBitmapLoaded(Bitmap bitmap, String u, ImageView v) {
				loaded.add(bitmap);
			}
		};
		ImageLoader loader = new ImageLoader();
		String url = "http://127.0.0.1:" + server.getPort() + "/files/a_s.png";
		loader.display(url, view(url), null, "/GMYL/Cache", activity, callback);
		waitLoaded(1);
		assertEquals(150, ImageLoader.loadBitmap(activity, "a_s.png", "/GMYL/Cache").getWidth());

		// a picture that did not come (no reply) is asked for again on the next display
		String missing = ServerCalls.closedUrl() + "missing.png";
		// A closed port makes the download fail with a null callback; the second display must
		// trigger a third callback, so a failed URL is not treated as done.
		loader.display(missing, view(missing), null, "/GMYL/Cache", activity, callback);
		waitLoaded(2);
		assertNull(loaded.get(1));
		loader.display(missing, view(missing), null, "/GMYL/Cache", activity, callback);
		waitLoaded(3);
	}

	/**
	 * Waits for the n-th callback; callbacks are counted, not matched to URLs, so the order of
	 * displays matters.
	 */
	private void waitLoaded(final int n) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded.size() >= n;
			}
		});
	}

	private XListView list() {
		// Each call builds a new list with its own listener and replaces the content view; the
		// looper idle lets layout run, so the header and footer have real heights.
		XListView list = new XListView(activity);
		list.setListener(new XListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		// Pull-to-load is switched on so the footer responds to upward drags.
		list.enablePullLoad(true);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		activity.setContentView(list);
		shadowOf(activity.getMainLooper()).idle();
		return list;
	}

	/** Drags by dy (down when positive) and reports the hint shown before the finger lifts. */
	private static String drag(XListView list, float dy, int hint) {
		// All events share one down time and are 10 ms apart; the hint is read after the move and
		// before the up, because the up changes it.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200 + dy, 0));
		String shown = ((TextView) list.findViewById(hint)).getText().toString();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
		return shown;
	}

	@Test
	public void listRefreshesOnlyPastTheHeaderAndLoadsMoreFromTheFooter() {
		XListView list = list();
		// Thresholds come from the measured header height, a pull 10 px short of it and one 10 px
		// past it, each multiplied by the same 1.8 used for the footer pulls.
		int header = list.findViewById(R.id.xlistview_header_content).getHeight();
		assertTrue(header > 0);
		TextView headerHint = (TextView) list.findViewById(R.id.xlistview_header_hint);
		// a pull short of the header height: back to normal, no refresh
		assertEquals("下拉刷新", drag(list, 1.8f * (header - 10), R.id.xlistview_header_hint));
		assertEquals("下拉刷新", headerHint.getText().toString());
		assertTrue(calls.isEmpty());
		list = list();
		headerHint = (TextView) list.findViewById(R.id.xlistview_header_hint);
		// Past the header, the hint asks to release; after the finger lifts, it shows loading and
		// onRefresh fires once.
		assertEquals("松开刷新", drag(list, 1.8f * (header + 10), R.id.xlistview_header_hint));
		assertEquals("正在加载...", headerHint.getText().toString());
		assertEquals("[refresh]", calls.toString());
		// while it runs, another pull past the header starts no second refresh
		drag(list, 1.8f * (header + 10), R.id.xlistview_header_hint);
		// Same list with the refresh still running: the second pull past the header adds no call.
		assertEquals("[refresh]", calls.toString());

		// the footer: 40 px up is too little, 60 px loads more, as does a tap
		calls.clear();
		list = list();
		// 40 px up leaves the footer's normal hint and calls nothing; 60 px up asks to release,
		// then shows loading and calls onLoadMore.
		assertEquals("查看更多", drag(list, -1.8f * 40, R.id.xlistview_footer_hint));
		assertTrue(calls.isEmpty());
		list = list();
		assertEquals("松开载入更多", drag(list, -1.8f * 60, R.id.xlistview_footer_hint));
		assertEquals("正在加载...", ((TextView) list.findViewById(R.id.xlistview_footer_hint)).getText().toString());
		// while it loads, another pull starts no second load
		drag(list, -1.8f * 60, R.id.xlistview_footer_hint);
		assertEquals("[more]", calls.toString());
		// stopLoadMore ends the load, after which a click on the footer content's parent calls
		// onLoadMore again.
		list.stopLoadMore();
		((android.view.View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		assertEquals("[more, more]", calls.toString());
	}
}
