/*
 * Checks what the launcher decides from the stub server's version-check reply and how it passes
 * that on. The tests look at the extras of the intent it starts, the base URL it stores in
 * SharedPrefs, and whether the user guide comes before MainActivity. Tests use either the shared
 * seed data through Screens.startServer or an edited copy of the seed file through serverWith.
 * assertValues compares an intent with the values expected for one set of flags. The @After stop
 * only acts on a server left in the field, so a test that stops its server itself sets the field
 * to null.
 */
package com.galrifen.jokes;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.JokesServer;

/** Jobs 1 and 2: the launcher's version check, the user guide, and on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The notice text from the seed file, expected as the marquee message; serverWith can blank it
	 * by using it as a replacement source.
	 */
	static final String NOTIFY = "欢迎使用！每天更新好笑的段子，下拉即可刷新。";
	private JokesServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** A stub server whose seed file has the given (from, to) text replacements. */
	static JokesServer serverWith(String... edits) throws Exception {
		// Edits are (from, to) pairs applied in order, each to the text the earlier edits left;
		// asserting that every from is present makes a changed seed file fail here instead of
		// running unedited.
		String json = new String(Files.readAllBytes(Paths.get("stubs/stubserver/data/jokes.json")), UTF_8);
		for (int i = 0; i < edits.length; i += 2) {
			assertTrue(edits[i], json.contains(edits[i]));
			json = json.replace(edits[i], edits[i + 1]);
		}
		// The edited copy goes into a new temp directory, which JokesServer.start takes as its
		// data folder; unlike startServer, this does not clear the GMYL folder.
		File dir = Files.createTempDirectory("jokes").toFile();
		Files.write(new File(dir, "jokes.json").toPath(), json.getBytes(UTF_8));
		JokesServer s = JokesServer.start(0, dir);
		ApiConfig.baseUrl = s.getBaseUrl();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return s;
	}

	@Test
	public void firstStartGoesThroughGuideLaterStartsGoStraightToMain() throws Exception {
		server = Screens.startServer();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = Screens.nextStarted(loading);
		assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());
		// The seed's reply offers a new version, shows ads and pictures, and carries the notice.
		assertValues(next, true, true, true, NOTIFY);
		assertEquals(server.getBaseUrl(), SharedPrefs.getBaseUrl(loading));
		assertTrue(loading.isFinishing());

		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.mViewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertDots(guide, 0);
		// Only the last page leads on: a click on the first page starts nothing.
		page(pager, R.drawable.user_guide_one).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(1);
		assertDots(guide, 1);
		pager.setCurrentItem(2);
		// Pending main-looper work runs after the move to the last page, before its dot and its
		// click are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertDots(guide, 2);
		page(pager, R.drawable.user_guide_three).performClick();
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertValues(main, true, true, true, NOTIFY);
		assertTrue(guide.isFinishing());

		// A second launch sees the state the first start left behind and skips the guide.
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		next = Screens.nextStarted(again);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertValues(next, true, true, true, NOTIFY);
	}

	@Test
	public void versionCheckReadsEachFieldAndGoesOnWithDefaultsWithoutReply() throws Exception {
		// The edits switch off pictures and ads, lower AppVersion to 1 so no update is offered,
		// and blank the notice, so each flag has to come through as read rather than as a default.
		server = serverWith("\"ShowPic\": 1, \"MainAD\": 1", "\"ShowPic\": 0, \"MainAD\": 0",
				"\"AppVersion\": 2", "\"AppVersion\": 1", NOTIFY, "");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = Screens.nextStarted(loading);
		assertValues(next, false, false, false, "");
		assertEquals(server.getBaseUrl(), SharedPrefs.getBaseUrl(loading));

		server.stop();
		server = null;
		LoadingActivity offline = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		long end = System.currentTimeMillis() + 10000;
		// Polls in real time, up to 10 s, until the launcher's handler holds message 0, which
		// appears once the failed check is over; the paused looper would not run it during the
		// poll.
		while (!offline.handler.hasMessages(0) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// With the main looper paused, that message waits for the clock: 1900 ms starts nothing
		// and 100 ms more starts MainActivity, so the launcher goes on about two seconds after
		// giving up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(offline).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next = shadowOf(offline).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// With no reply the launcher uses these defaults: no new version, ads and pictures shown,
		// and an empty marquee.
		assertValues(next, false, true, true, "");

		// a server on https keeps its scheme
		HttpServer secure = ServerCalls.replying("{\"status\":0,\"msg\":\"ok\",\"BaseURL\":\"https://127.0.0.1:1\",\"AppSet\":[{}],\"data\":[{}]}");
		// The one-reply server answers with a BaseURL of https on port 1; the launcher stores it
		// with the API path appended and keeps the scheme.
		ApiConfig.baseUrl = ServerCalls.url(secure);
		LoadingActivity loadingSecure = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Waiting for the next screen makes sure the reply was handled before the server stops.
		Screens.nextStarted(loadingSecure);
		secure.stop(0);
		assertEquals("https://127.0.0.1:1/OpenAPI/jpnhdz/index.php?", SharedPrefs.getBaseUrl(loadingSecure));
	}

	private void assertValues(Intent intent, boolean newVersion, boolean showAd, boolean showPic, String marquee) {
		// Each boolean lookup defaults to the opposite of the expected value, so a missing extra
		// fails instead of passing by default.
		assertEquals(newVersion, intent.getBooleanExtra("hasNewVersion", !newVersion));
		// The update link and the release notes are expected only when a new version is offered,
		// and must be absent otherwise.
		assertEquals(newVersion ? "http://127.0.0.1:" + server.getPort() + "/files/jokes.apk" : null,
				intent.getStringExtra("appLink"));
		assertEquals(newVersion ? "1. 新增动图播放\n2. 修复了一些已知问题" : null, intent.getStringExtra("intro"));
		assertEquals(showAd, intent.getBooleanExtra("showAD", !showAd));
		assertEquals(showPic, intent.getBooleanExtra("showPic", !showPic));
		assertEquals(marquee, intent.getStringExtra("marqueeMsg"));
	}

	private static void assertDots(UserGuideActivity guide, int selected) {
		int[] dots = { R.id.iv_bottom_cir1, R.id.iv_bottom_cir2, R.id.iv_bottom_cir3 };
		for (int i = 0; i < 3; i++) {
			View dot = guide.findViewById(dots[i]);
			// Compares the resource the dot's background was created from, as recorded by
			// Robolectric's drawable shadow.
			assertEquals("dot " + i, i == selected ? R.drawable.nav_circle_sed : R.drawable.nav_circle_bg,
					shadowOf(dot.getBackground()).getCreatedFromResId());
		}
	}

	private static View page(ViewPager pager, int drawable) {
		// Finds a page by the drawable it shows rather than by its child index; if no page shows
		// it, the test fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView view = (ImageView) pager.getChildAt(i);
			if (shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) {
				return view;
			}
		}
		throw new AssertionError("no page shows " + drawable);
	}
}
