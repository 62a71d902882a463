/*
 * Tests the app-package download path against local HTTP servers. It covers the update dialog on
 * the main screen, a download started from an app item in the list, stopping a download from its
 * progress notification, and three failures. Each download is followed by polling the notification
 * manager until a notification's content text starts with the expected label. The test then checks
 * the install intent that was started and compares the saved bytes with the package file on disk.
 * Downloads land under GMYL/Cache on external storage, named after the app name or after the file.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrifen.gmyl.util.ApkDownloadTask;
import com.galrifen.gmyl.util.SharedPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the update dialog, app item downloads (ApkDownloadTask) and stopping one (DialogActivity). */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest extends ServerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private static File cached(String name) {
		return new File(Environment.getExternalStorageDirectory(), "GMYL/Cache/" + name);
	}

	private static AlertDialog confirm(String message) {
		// Idles first, so a dialog created by posted work exists before the latest one is fetched.
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles after the positive click, so the listener's posted work (toast, start of the
		// download) has run before the caller asserts.
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
		return dialog;
	}

	/** Waits for the task's one notification to read this text and returns it. */
	private Notification waitForNotification(final String text) throws Exception {
		// A one-element array lets the anonymous Callable hand its match back, since it can only
		// capture final locals.
		final Notification[] found = new Notification[1];
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Notification n : shadowOf(notifications).getAllNotifications()) {
					// String.valueOf turns a missing content text into "null" instead of throwing,
					// and the prefix match accepts text that goes on after the label.
					if (String.valueOf(shadowOf(n).getContentText()).startsWith(text)) {
						// There is no break, so when several notifications match, the last one in
						// the manager's list is kept.
						found[0] = n;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private void assertInstalls(File apk) throws Exception {
		waitForNotification(app.getString(R.string.download_over_lable));
		// getNextStartedActivity consumes the intent, so a later call in the same test sees only
		// activities started after this one.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must equal, byte for byte, the package file the local server's data
		// directory holds.
		assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/data/files/jokes.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updateDialogDownloadsTheNewVersion() throws Exception {
		SharedPrefs.isFirstUsed(app);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The intent LoadingActivity starts carries the version data on to MainActivity, which
		// then shows the update dialog.
		Intent next = Screens.nextStarted(loading);
		Robolectric.buildActivity(MainActivity.class, next).setup();
		// The dialog's message must equal the intro text the server reports for the new version.
		AlertDialog dialog = confirm("1. 新增动图播放\n2. 修复了一些已知问题");
		assertEquals(app.getString(R.string.main_update_title), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.start_download_lable), ShadowToast.getTextOfLatestToast());
		assertInstalls(cached(app.getString(R.string.app_name) + ".apk"));
	}

	@Test
	public void appItemDownloadsItsApk() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) item.findViewById(R.id.tv_title);
			// Items are matched by title and, within the item, the click goes to its center
			// layout; the confirmation dialog follows.
			if (title != null && title.getText().toString().equals("笑话客户端新版")) {
				item.findViewById(R.id.layout_content_center).performClick();
			}
		}
		confirm(app.getString(R.string.app_download_confirm));
		assertInstalls(cached("jokes.apk"));
	}

	@Test
	public void dialogActivityStopsADownload() throws Exception {
		// The latch holds the slow server after the first kilobyte until the test has stopped the
		// download.
		final CountDownLatch stopped = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/big.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// A 64 KB body is declared but only 1 KB is sent at first, so the download stays
				// in progress with its notification showing while the test acts.
				exchange.sendResponseHeaders(200, 64 * 1024);
				OutputStream out = exchange.getResponseBody();
				out.write(new byte[1024]);
				out.flush();
				try {
					// If the latch is never released the handler waits at most 10 seconds and then
					// sends the rest anyway.
					stopped.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				out.write(new byte[63 * 1024]);
				out.close();
			}
		});
		slow.start();
		try {
			startUpdate("http://127.0.0.1:" + slow.getAddress().getPort() + "/big.apk");
			Notification progress = waitForNotification(app.getString(R.string.download_curr));
			// The notification's content intent is what a tap would open, so building
			// DialogActivity from it matches a user's tap.
			Intent target = shadowOf(progress.contentIntent).getSavedIntent();
			assertEquals(DialogActivity.class.getName(), target.getComponent().getClassName());
			DialogActivity stop = Robolectric.buildActivity(DialogActivity.class, target).setup().get();
			confirm(app.getString(R.string.dialog_download_msg));
			assertTrue(stop.isFinishing());
			// Confirming the stop dialog must clear the task's static active flag before the
			// server sends any more data.
			assertFalse(ApkDownloadTask.active);
			// Releasing the server lets the stalled read go on, so the task can see the stop,
			// remove its notification and leave the file short.
			stopped.countDown();
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(notifications).getAllNotifications().isEmpty();
				}
			});
			// The partial file stays under the declared 64 KB, and no install activity is started.
			assertTrue(cached(app.getString(R.string.app_name) + ".apk").length() < 64 * 1024);
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// The latch is counted down again in finally, so a failed assertion never leaves the
			// handler thread waiting; counting down a latch already at zero does nothing.
			stopped.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void errorStatusNoReplyAndNoSdCard() throws Exception {
		// a package the server lacks: its error page is not installed
		startUpdate("http://127.0.0.1:" + server.getPort() + "/files/missing.apk");
		waitForNotification(app.getString(R.string.download_error_lable));
		assertNull(shadowOf(app).getNextStartedActivity());
		// Clears the earlier error notification, so the next wait cannot match it.
		notifications.cancelAll();

		String link = server.getBaseUrl();
		// With the server stopped, the same link reaches nothing listening, so the connection
		// itself fails.
		server.stop();
		startUpdate(link);
		waitForNotification(app.getString(R.string.download_error_lable));
		notifications.cancelAll();
		// With storage reported as removed, the download must stop at a toast: no notification is
		// shown and no file is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startUpdate(link);
		assertEquals(app.getString(R.string.download_not_sdcard), ShadowToast.getTextOfLatestToast());
		shadowOf(app.getMainLooper()).idle();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertFalse(cached(app.getString(R.string.app_name) + ".apk").exists());
	}

	/** Opens the main screen as LoadingHandler does when a newer version is found, and confirms the update. */
	private void startUpdate(String appLink) {
		// The extras copy what the main screen receives when a newer version exists, and "intro"
		// becomes the dialog message that confirm then expects.
		Intent intent = new Intent(app, MainActivity.class).putExtra("hasNewVersion", true)
				.putExtra("appLink", appLink).putExtra("intro", "新版");
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		confirm("新版");
	}
}
