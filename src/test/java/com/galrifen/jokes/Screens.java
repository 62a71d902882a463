/*
 * Helpers shared by the Robolectric tests and the StartApp runner. startServer has to run before
 * an activity is built, because it sets ApiConfig.baseUrl, the address the app's requests go to.
 * waitFor is the loop behind every wait. It alternates a short real sleep, which gives the app's
 * worker threads time to run, with 100 ms of the paused main looper, so that their posted results
 * and delayed messages get handled. nextStarted and the waits in the test classes are conditions
 * passed to waitFor. text flattens a view tree into lines, so a screen can be printed or compared.
 */
package com.galrifen.jokes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;

import stubserver.JokesServer;

/** Test and start helpers: waits for worker threads while the paused main looper runs, and reads a screen's text. */
final class Screens {

	private Screens() {}

	/**
	 * Starts the stub API server on a port of 127.0.0.1 (-Dport=N, else any free one), points the
	 * app at it and mounts the device's external storage, as on a phone with an SD card; the storage
	 * outlives a test, so the app's cached files are removed first.
	 */
	static JokesServer startServer() throws Exception {
		// Integer.getInteger returns 0 when the port property is absent or not a number, and port
		// 0 lets the server take any free port.
		JokesServer server = JokesServer.start(Integer.getInteger("port", 0));
		ApiConfig.baseUrl = server.getBaseUrl();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removing the GMYL folder means files left there by an earlier test can't satisfy a later
		// test's check.
		ShareHelper.deleteFileOrDir(ShareHelper.getSdCardPath() + "/GMYL");
		return server;
	}

	/** Runs the main looper (its clock too) until the condition holds, or fails after 20 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is checked only after the condition fails, so a condition that already
		// holds returns at once, without running the looper.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The real sleep gives the app's background threads time to finish; idleFor then moves
			// the paused looper's clock on by 100 ms and runs whatever became due, including
			// delayed messages those threads posted.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Waits until the activity starts another one and returns that intent. */
	static Intent nextStarted(final Activity activity) throws Exception {
		// A one-element array carries the intent out of the anonymous Callable, which can only
		// capture final locals; getNextStartedActivity removes the intent it returns, so a later
		// call on the same activity sees the next one.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The visible text of a view tree, one line per text view; list rows are read from their adapters. */
	static String text(View view) {
		StringBuilder out = new StringBuilder();
		append(view, out);
		return out.toString();
	}

	private static void append(View view, StringBuilder out) {
		// A view that is INVISIBLE or GONE is skipped along with its whole subtree, so hidden text
		// never appears.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView is tested first, so buttons and other TextView subclasses give their text;
		// whitespace-only text adds no line.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		} else if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
			// AdapterView is a ViewGroup, so it has to be tested before the ViewGroup branch; rows
			// are built fresh from the adapter with no recycled view, so rows off screen are read
			// too, and a row with no text leaves its "- " in front of the next line.
			AdapterView list = (AdapterView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.append("- ");
				append(list.getAdapter().getView(i, null, list), out);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				append(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Reads from the decor view, so everything in the window is included, not only the content
	 * layout.
	 */
	static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}
}
