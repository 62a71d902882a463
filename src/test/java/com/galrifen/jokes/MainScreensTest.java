/*
 * Runs MainActivity against the stub server from ServerTest and steps through its side menu, the
 * shop web page, the about and settings screens, and the update dialog. start builds the activity
 * with launcher extras and waits for the home list; menu taps a menu button and returns the
 * fragment then shown in the content area, whose views the tests assert on. The main looper is
 * idled after menu taps and update checks so posted work runs before the asserts.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrifen.gmyl.util.SharedPrefs;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 15: the menu of MainActivity and the shop, about and settings screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends ServerTest {
	private MainActivity main;

	/** MainActivity with the extras LoadingHandler sends, once its home list is in. */
	private void start(boolean newVersion) throws Exception {
		// appLink points at the server's files path, and intro is the message the update dialog
		// shows when hasNewVersion is true.
		Intent intent = new Intent().putExtra("hasNewVersion", newVersion).putExtra("showAD", true).putExtra("showPic", true)
				.putExtra("marqueeMsg", "公告").putExtra("appLink", "http://127.0.0.1:" + server.getPort() + "/files/jokes.apk")
				.putExtra("intro", "新增动图播放");
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// More than two rows, header and footer counted, means at least one joke has loaded.
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
	}

	/** Opens the menu from the current screen's title button and taps a menu button. */
	private Fragment menu(int button) {
		// The menu button is looked up inside the content area, so it is the current fragment's
		// own title button.
		main.findViewById(R.id.layout_main_content).findViewById(R.id.btn_showmenu).performClick();
		View menu = main.findViewById(R.id.layout_main_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.findViewById(button).performClick();
		// Idling runs the fragment transaction so the content area holds the new fragment when it
		// is read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.GONE, menu.getVisibility());
		return main.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
	}

	@Test
	public void menuShowsEachScreenAndOpensTheMarket() throws Exception {
		start(false);
		assertTrue(menu(R.id.btn_to_taobao) instanceof BrowserFragment);
		assertTrue(menu(R.id.btn_to_fav_joke) instanceof FavoriteJokeFragment);
		assertTrue(menu(R.id.btn_to_set_joke) instanceof SettingsFragment);
		assertTrue(menu(R.id.btn_to_about) instanceof AboutFragment);
		assertTrue(menu(R.id.btn_to_home_joke) instanceof HomeFragment);
		// Back on the home screen the title button is found from the activity directly.
		main.findViewById(R.id.btn_showmenu).performClick();
		main.findViewById(R.id.btn_to_market).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.galrifen.jokes", market.getDataString());
		// a device without an app store opens nothing and keeps running
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.btn_to_market).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void shopPageShowsLoadingUntilThePageFinishes() throws Exception {
		start(false);
		Fragment shop = menu(R.id.btn_to_taobao);
		// The shop screen shows a loading dialog that stays up until the WebViewClient reports the
		// page finished; the callback is fired by hand since Robolectric loads no page.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		WebView web = (WebView) shop.getView().findViewById(R.id.webView1);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://"));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(loading.isShowing());
	}

	@Test
	public void aboutShowsVersionAndBanner() throws Exception {
		start(false);
		View about = menu(R.id.btn_to_about).getView();
		assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		ImageView banner = (ImageView) about.findViewById(R.id.iv_about_view);
		// The banner is sized from the screen: full width and height width / 2.1 truncated, so 320
		// px wide gives (int) 152.38 = 152.
		int width = main.getResources().getDisplayMetrics().widthPixels;
		assertTrue(banner.getDrawable() != null);
		assertEquals(width, banner.getLayoutParams().width);
		assertEquals((int) (width / 2.1), banner.getLayoutParams().height);
	}

	/** Home list rows that show a picture. */
	private int pictures() {
		ListView list = (ListView) main.findViewById(R.id.xListView);
		ListAdapter adapter = list.getAdapter();
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows with no picture view, such as header and footer, add nothing to the count.
			View image = row == null ? null : row.findViewById(R.id.iv_content);
			n += image != null && image.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void settingsTurnPicturesOffAndClearTheCache() throws Exception {
		start(false);
		assertTrue(pictures() > 0);
		View settings = menu(R.id.btn_to_set_joke).getView();
		View check = settings.findViewById(R.id.cb_settings_show_pic);
		// Unticking pictures writes the preference at once, and the home list shown after the menu
		// switch hides every picture.
		check.performClick();
		assertFalse(SharedPrefs.isShowPic(main));
		menu(R.id.btn_to_home_joke);
		assertEquals(0, pictures());

		// A file is made under the gif cache so clearing has something to remove; the test then
		// expects the whole Cache directory gone.
		final File cached = new File(Environment.getExternalStorageDirectory(), "GMYL/Cache/gif/c.gif");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		menu(R.id.btn_to_set_joke).getView().findViewById(R.id.btn_settings_clear_cache).performClick();
		// Clearing runs behind a progress dialog, polled until it closes.
		final Dialog progress = ShadowDialog.getLatestDialog();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertFalse(cached.getParentFile().getParentFile().exists());
	}

	@Test
	public void settingsOpenAccountsFeedbackAndCheckForUpdates() throws Exception {
		start(false);
		View settings = menu(R.id.btn_to_set_joke).getView();
		settings.findViewById(R.id.btn_settings_account).performClick();
		assertEquals(AuthWeiBoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.btn_settings_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// With hasNewVersion false the update check only shows a toast.
		settings.findViewById(R.id.btn_settings_update).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// a newer version found at start: the dialog shows then, and again on the update check
		start(true);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增动图播放", shadowOf(first).getMessage().toString());
		first.dismiss();
		menu(R.id.btn_to_set_joke).getView().findViewById(R.id.btn_settings_update).performClick();
		shadowOf(main.getMainLooper()).idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The update check must build a new dialog rather than reshow the dismissed one.
		assertTrue(again != first && again.isShowing());
		assertEquals("新增动图播放", shadowOf(again).getMessage().toString());
	}
}
