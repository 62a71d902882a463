/*
 * Walks through the app's start screen by screen against the stub server and prints each screen's
 * text, asserting nothing; the server is stopped in finally, so a failure still frees its port.
 */
package com.galrifen.jokes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.JokesServer;

/**
 * The app's start (README): runs the stub API server on 127.0.0.1 (-Dport=N, any free port by
 * default), points the app at it and starts LoadingActivity, the launcher, under Robolectric; goes on
 * through the user guide to the home list, printing what each screen shows. Not part of the test
 * suite; run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		JokesServer server = Screens.startServer();
		try {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			show("LoadingActivity", Screens.text(loading));
			Intent next = Screens.nextStarted(loading);
			// Only a first start goes through the guide, as StartTest checks; otherwise the
			// launcher's intent already leads to MainActivity and is used as it is.
			if (next.getComponent().getClassName().endsWith("UserGuideActivity")) {
				UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
				ViewPager pager = (ViewPager) guide.findViewById(R.id.mViewpager);
				show("UserGuideActivity", "页数: " + pager.getAdapter().getCount());
				// Moves to the last page and runs the main looper so the page change is handled;
				// the click on the pager's first child is then expected to start the next screen,
				// which nextStarted waits for.
				pager.setCurrentItem(2);
				shadowOf(guide.getMainLooper()).idle();
				pager.getChildAt(0).performClick();
				next = Screens.nextStarted(guide);
			}
			final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			final ListView list = (ListView) main.findViewById(R.id.xListView);
			// The list fills from the stub server off the main thread, so the wait runs the looper
			// until the adapter holds more than two entries before the screen is read.
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && list.getAdapter().getCount() > 2;
				}
			});
			show("MainActivity", Screens.text(main));
		} finally {
			server.stop();
		}
	}

	private static void show(String screen, String text) {
		System.out.println("==== " + screen + " ====");
		System.out.println(text);
	}
}
