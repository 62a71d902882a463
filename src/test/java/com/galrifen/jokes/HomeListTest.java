/*
 * Exercises the home list of MainActivity against stub jokes servers: first and next page loads,
 * pull and button refreshes, the sort popup, copying on long click, the mobile-data prompt,
 * carrier proxy detection, and error toasts for bad replies. Helpers start MainActivity with the
 * extras its launcher sends, wait for the header time that marks a handled load, and join row
 * titles from the adapter. Every server a test starts is added to servers so the After method
 * stops it even when an assertion fails. ListItemTest reuses home, click and footer statically.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrifen.gmyl.net.NetworkProxy;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.SharedPrefs;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.JokesServer;

/** Job 3: the home list (HomeFragment in MainActivity), its loaders and HomeHandler. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
	/**
	 * Titles of the stub server's first page in list order, ten of them; PAGE2 holds the ten that
	 * a footer click appends.
	 */
	static final String PAGE1 = "周一,新桌面,购物车,面试,猜谜,笑话客户端新版,晚霞,学车,自拍,节约用电";
	static final String PAGE2 = "早起,节奏感,吃饭了没,健身卡,每日精选,天气预报,选择题,猫,理发,记性";
	private final List<JokesServer> servers = new ArrayList<JokesServer>();

	@After
	public void stop() {
		for (JokesServer s : servers) {
			s.stop();
		}
	}

	/** Starts MainActivity as LoadingHandler does and waits for the first page. */
	static HomeFragment home(boolean showAd, String marquee) throws Exception {
		// The tests vary showAD and marqueeMsg, which decide whether the ad and marquee areas are
		// shown.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("hasNewVersion", false).putExtra("showAD", showAd).putExtra("showPic", true)
				.putExtra("marqueeMsg", marquee);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
		// Returns once home.adapter holds any joke, which means the first loader's answer has been
		// applied.
		Screens.waitFor(() -> home.adapter.getCount() > 0);
		return home;
	}

	/** Runs the action, then waits until HomeHandler has handled a loader's answer (it stamps the header time). */
	static void load(HomeFragment home, Runnable action) throws Exception {
		// The list's own adapter puts the pull-to-refresh header at row 0 and the footer at the
		// last row, unlike home.adapter, which holds only jokes.
		ListAdapter rows = home.listView.getAdapter();
		final TextView time = (TextView) rows.getView(0, null, home.listView).findViewById(R.id.xlistview_header_time);
		// Clearing the time first makes the wait below end only on a fresh stamp, not one left by
		// an earlier load.
		time.setText("");
		action.run();
		// The time is stamped on failed answers too, so this also returns after error loads, as
		// listStatusCodes relies on.
		Screens.waitFor(() -> time.getText().length() > 0);
	}

	static void click(HomeFragment home, final View view) throws Exception {
		load(home, () -> view.performClick());
	}

	static View footer(HomeFragment home) {
		ListAdapter rows = home.listView.getAdapter();
		// A fresh view of the last row is the footer; clicking it loads the next page.
		return rows.getView(rows.getCount() - 1, null, home.listView);
	}

	static String titles(HomeFragment home) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < home.adapter.getCount(); i++) {
			// Titles joined with commas let a whole page be compared to PAGE1 or PAGE2 in one
			// assert.
			out.append(i > 0 ? "," : "").append(home.adapter.getItemAt(i).getTitle());
		}
		return out.toString();
	}

	/**
	 * Builds a downward drag of dy pixels starting at y 20 in five equal moves and a release; for
	 * dy 600 the moves reach 140, 260, 380, 500 and 620. All events share one timestamp.
	 */
	private void drag(View list, float dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 20 + dy * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 20 + dy, 0));
	}

	@Test
	public void homeListLoadsRefreshesAndCopies() throws Exception {
		servers.add(Screens.startServer());
		final HomeFragment home = home(true, "<b>新笑话</b>每天更新");
		assertEquals(PAGE1, titles(home));
		assertEquals(View.VISIBLE, home.marqueeLayout.getVisibility());
		assertEquals("新笑话每天更新", home.marqueeText.getText().toString());
		assertEquals(View.VISIBLE, home.adsLayout.getVisibility());

		// A footer click appends page two; the drag then reloads from the top, so the list falls
		// back to PAGE1 alone.
		click(home, footer(home));
		assertEquals(PAGE1 + "," + PAGE2, titles(home));
		load(home, () -> drag(home.listView, 600));
		assertEquals(PAGE1, titles(home));
		// Page two is loaded again first so the refresh button is shown to drop it as well.
		click(home, footer(home));
		click(home, home.rootView.findViewById(R.id.btn_refresh));
		assertEquals(PAGE1, titles(home));
		click(home, footer(home));
		assertEquals(PAGE1 + "," + PAGE2, titles(home));

		// The listener is called directly with a null view rather than through a touch event.
		home.listView.getOnItemLongClickListener().onItemLongClick(home.listView, null, 2, 0);
		ClipboardManager cm = (ClipboardManager) home.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("换了张纯色的桌面，看久了居然觉得很有设计感。", cm.getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sortPopupReloadsAndRetitles() throws Exception {
		servers.add(Screens.startServer());
		HomeFragment home = home(true, "");
		// Each entry pairs the title suffix with the expected titles; the random order has no
		// fixed titles, so only its ten-row count is checked. The last entry returns to the newest
		// order, which must equal PAGE1.
		String[][] sorts = {
				{ "最热", "健身卡,周一,问路,面试,选择题,减肥秘诀,学车,节奏感,猫,早起" },
				{ "最多收藏", "健身卡,周一,问路,面试,节奏感,学车,减肥秘诀,晚霞,选择题,早起" },
				{ "随机", null },
				{ "养眼", "周一,面试,猜谜,早起,健身卡,选择题,记性" },
				{ "最新", PAGE1 } };
		// Popup item ids in the same order as sorts; pop1 comes last so the list ends in its
		// default order.
		int[] items = { R.id.pop2, R.id.pop3, R.id.pop4, R.id.pop5, R.id.pop1 };
		for (int i = 0; i < items.length; i++) {
			// Tapping the title opens the sort popup; choosing an item must close it, reload the
			// list and retitle the screen.
			home.titleView.performClick();
			assertTrue(home.popupWindow.isShowing());
			click(home, home.popupWindow.getContentView().findViewById(items[i]));
			assertFalse(home.popupWindow.isShowing());
			assertEquals("笑话 - " + sorts[i][0], home.titleView.getText().toString());
			assertEquals(sorts[i][1] == null ? 10 : sorts[i][1].split(",").length, home.adapter.getCount());
			if (sorts[i][1] != null) {
				assertEquals(sorts[i][0], sorts[i][1], titles(home));
			}
		}
	}

	@Test
	public void mobileDataPromptOnlyOnMobileAndStartValuesHideAreas() throws Exception {
		servers.add(Screens.startServer());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// On Wi-Fi no data-use prompt appears, and with showAD false and an empty marquee both
		// areas stay hidden.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		HomeFragment home = home(false, "");
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, home.marqueeLayout.getVisibility());
		assertEquals(View.GONE, home.adsLayout.getVisibility());

		// On mobile data the prompt appears; ticking the checkbox before OK stores that it should
		// not show again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		home = home(true, "");
		android.app.Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		((CheckBox) prompt.findViewById(R.id.cb_next_noti)).setChecked(true);
		prompt.findViewById(R.id.btn_ok).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(SharedPrefs.isShowNetDialog(home.getActivity()));
		// Row 1 has its picture hidden while on mobile data, although showPic is true.
		View row = home.adapter.getView(1, null, home.listView);
		assertEquals(View.GONE, row.findViewById(R.id.iv_content).getVisibility());

		// A third start on mobile data raises no new prompt, so the shown-dialog count stays at
		// one from the second start.
		home(true, "");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void carrierProxyOnlyWhileOnAWapAccessPoint() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		try {
			// The mobile network's extra info is the access point name: cmwap turns the proxy on
			// and cmnet turns it off while Wi-Fi is disconnected.
			shadowOf(mobile).setExtraInfo("cmwap");
			assertTrue(NetworkProxy.isProxyEnabled(RuntimeEnvironment.getApplication()));
			shadowOf(mobile).setExtraInfo("cmnet");
			assertFalse(NetworkProxy.isProxyEnabled(RuntimeEnvironment.getApplication()));
		} finally {
			// wifi turns the proxy off, so no later request goes to the carrier's address
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			NetworkProxy.isProxyEnabled(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void listStatusCodes() throws Exception {
		JokesServer server = Screens.startServer();
		servers.add(server);
		final HomeFragment home = home(true, "");
		View refresh = home.rootView.findViewById(R.id.btn_refresh);
		// The added order=bad parameter makes the server refuse list requests; both a refresh and
		// a footer load show its message and leave the first page in place.
		ApiConfig.baseUrl = server.getBaseUrl() + "order=bad&";
		click(home, refresh);
		assertEquals("不支持的排序：bad", ShadowToast.getTextOfLatestToast());
		// Resetting the toast makes the next assert prove the footer load raised its own toast.
		ShadowToast.reset();
		click(home, footer(home));
		assertEquals("不支持的排序：bad", ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE1, titles(home));

		// Binding port 0 and closing at once yields a port with nothing listening, so requests
		// fail to connect and give the network error toast.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		ApiConfig.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/OpenAPI/jpnhdz/index.php?";
		click(home, refresh);
		assertEquals("网络错误，请重试", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(home, footer(home));
		assertEquals("网络错误，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE1, titles(home));

		// With the working address back, the footer still fetches page two, so the failed loads
		// did not move the page on.
		ApiConfig.baseUrl = server.getBaseUrl();
		click(home, footer(home));
		assertEquals(PAGE1 + "," + PAGE2, titles(home));

		// groupid=9 gives an empty first page; the loader is run on its own thread and joined so
		// its answer is posted before the checks.
		ApiConfig.baseUrl = server.getBaseUrl() + "groupid=9&";
		int shown = home.adapter.getCount();
		FirstPageLoader loader = new FirstPageLoader(home, SortMode.NEW);
		loader.start();
		loader.join();
		// the loader leaves the emptying to the UI thread
		assertEquals(shown, home.adapter.getCount());
		// An empty action only waits for the stamp from the posted answer, which empties the list,
		// toasts and removes the footer's click listener.
		load(home, () -> {});
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, home.adapter.getCount());
		assertFalse(footer(home).hasOnClickListeners());
	}

	@Test
	public void nextPagesContinueBelowFirstPageMaxid() throws Exception {
		servers.add(Screens.startServer());
		HomeFragment home = home(true, "");
		// Requests now reach a second server whose list starts with a new joke of ID 26; later
		// pages still continue below the first page's max id, so the new joke appears only after
		// the refresh.
		servers.add(StartTest.serverWith("\"Jokes\": [", "\"Jokes\": [{\"ID\": 26, \"Title\": \"新来的\", \"Content\": \"刚刚发布\"},"));
		click(home, footer(home));
		assertEquals(PAGE1 + "," + PAGE2, titles(home));
		click(home, footer(home));
		assertEquals(PAGE1 + "," + PAGE2 + ",问路,体检,一百分,闹钟,无线网,减肥秘诀,迟到", titles(home));
		ShadowToast.reset();
		click(home, footer(home));
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		// 27 rows: two pages of ten plus the seven titles of the last page.
		assertEquals(27, home.adapter.getCount());
		assertFalse(footer(home).hasOnClickListeners());
		click(home, home.rootView.findViewById(R.id.btn_refresh));
		assertEquals("新来的", home.adapter.getItemAt(0).getTitle());
	}
}
