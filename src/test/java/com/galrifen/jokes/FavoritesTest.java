/*
 * Tests the favourites list and its detail pager against a local JokesServer, with favourite ids
 * stored through SharedPrefs before the list is shown. Setup points the home list's first request
 * at a bare socket that accepts but does not answer, so the home fragment is still waiting when
 * the favourites replace it. show() then answers that socket by hand with the real first page and
 * waits for the home adapter to fill. Loader outcomes are driven by pointing ApiConfig.baseUrl at
 * a closed port or a one-reply server and waiting for toasts.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galrifen.gmyl.util.ApiConfig;
import com.sun.net.httpserver.HttpServer;
import com.galrifen.gmyl.util.SharedPrefs;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.JokesServer;

/** Job 6: the favourites list and its detail pager. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	JokesServer server;
	MainActivity main;
	HomeFragment home;
	Socket homeRequest;

	/** The app starts with the home list; its first page is held back until the favourites show. */
	@Before
	public void start() throws Exception {
		server = Screens.startServer();
		// Port 0 picks a free port, and the socket only accepts, so the home request stalls.
		ServerSocket held = new ServerSocket(0);
		ApiConfig.baseUrl = "http://127.0.0.1:" + held.getLocalPort() + "/index.php?";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
		// Blocks until the main screen's home loader connects, so the activity must start that
		// request while it is being set up.
		homeRequest = held.accept();
		// Closing the listening socket leaves the accepted connection open for show() to answer.
		held.close();
		// Every later request goes to the real server.
		ApiConfig.baseUrl = server.getBaseUrl();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Shows the favourites as the menu does; then the home list's page arrives and is taken in the background. */
	FavoriteJokeFragment show() throws Exception {
		main.showFavoriteFragment();
		// Idles so the fragment transaction has run before the held page is answered.
		shadowOf(main.getMainLooper()).idle();
		byte[] page = ServerCalls.call(server.getBaseUrl() + "m=data&do=listData", null, null).getBytes("UTF-8");
		OutputStream out = homeRequest.getOutputStream();
		// Content-Length is the UTF-8 byte count, not the character count, which differs for the
		// Chinese text; it tells the client where the body ends.
		out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + page.length + "\r\n\r\n").getBytes("UTF-8"));
		out.write(page);
		out.close();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.adapter.getCount() == 10;
			}
		});
		return (FavoriteJokeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
	}

	/** The pager's page that shows this title. */
	static View page(DetailFavJokeActivity detail, String title) {
		ViewGroup pager = (ViewGroup) detail.findViewById(R.id.detail_joke_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The title is matched with its trailing newline, so a title that is the start of a
			// longer one does not match.
			if (Screens.text(pager.getChildAt(i)).startsWith(title + "\n")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + title);
	}

	static void waitCount(final FavoriteJokeFragment fav, final int count) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list must also be visible, since the count alone can already be right while
				// the list is still hidden.
				return fav.adapter.getCount() == count && fav.listView.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void listCopyAndDetailPages() throws Exception {
		for (int id : new int[] {7, 24, 15}) {
			SharedPrefs.saveFavId(main, id);
		}
		FavoriteJokeFragment fav = show();
		waitCount(fav, 3);
		String text = Screens.text(fav.getView());
		// The favourites are expected in stored order (7, 24, 15), not in id order.
		assertTrue(text, text.indexOf("问路") < text.indexOf("新桌面") && text.indexOf("新桌面") < text.indexOf("节奏感"));
		// The listener is called directly with position 1 and no view, so it must work from the
		// position alone.
		fav.listView.getOnItemLongClickListener().onItemLongClick(fav.listView, null, 1, 0);
		assertEquals("游客问：“去火车站最快的办法是什么？”路人想了想：“跑。”",
				((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(ShadowToast.showedToast(main.getString(R.string.copy_over)));

		fav.adapter.getView(1, null, fav.listView).findViewById(R.id.layout_content_center).performClick();
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(1, sent.getIntExtra("pos", -1));
		DetailFavJokeActivity detail = Robolectric.buildActivity(DetailFavJokeActivity.class, sent).setup().get();
		View page = page(detail, "新桌面");
		DetailHomeTest.waitText(page, "蓝色挺好看");
		// This joke's comment count shows as 2.
		assertTrue(Screens.text(page).contains("(2)\n"));
		Intent img = DetailHomeTest.click(page, R.id.iv_content);
		assertTrue(img.getStringExtra("smallUrl").endsWith("/files/a_s.png") && img.getStringExtra("requrl").endsWith("/files/a.png"));
		assertEquals(WriteJokeCommActivity.class.getName(), DetailHomeTest.click(page, R.id.btn_write_comm).getComponent().getClassName());

		// vote down: counted by the server, shown on the page
		page.findViewById(R.id.tv_bury_menu).performClick();
		// After voting down, the page shows 6 good and 3 bad, and the server's record agrees.
		DetailHomeTest.waitText(page, "6\n3\n");
		assertTrue(ServerCalls.call(server.getBaseUrl() + "m=data&do=listData&id=24", null, null).contains("\"Bad\":3"));
		// unfavourite: the stored id goes
		page.findViewById(R.id.ibtn_favorite).performClick();
		// Unfavouriting removes 24 and keeps the remaining ids in their stored order.
		assertEquals("[7, 15]", SharedPrefs.getFavIds(main).toString());
		page.findViewById(R.id.ibtn_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Intent gif = DetailHomeTest.click(page(detail, "节奏感"), R.id.btn_play_img);
		assertTrue(gif.getComponent().getClassName().endsWith("ShowGifActivity") && gif.getStringExtra("smallUrl").endsWith("/files/c.gif"));
	}

	/** No stored ids: the empty label; FavoriteListLoadThread status 0, no reply, above 1, and 1 (list cleared). */
	@Test
	public void emptyLabelAndLoaderStatuses() throws Exception {
		final FavoriteJokeFragment fav = show();
		// With no stored ids, the empty label shows and the list stays hidden.
		assertEquals(View.VISIBLE, fav.getView().findViewById(R.id.fav_joke_empty_lable).getVisibility());
		assertEquals(View.GONE, fav.listView.getVisibility());

		SharedPrefs.saveFavId(main, 7);
		fav.onRefresh();
		waitCount(fav, 1);
		assertEquals(View.GONE, fav.getView().findViewById(R.id.fav_joke_empty_lable).getVisibility());

		String live = ApiConfig.baseUrl;
		ApiConfig.baseUrl = ServerCalls.closedUrl();
		fav.onRefresh();
		waitToast(main.getString(R.string.net_error_tragain));
		HttpServer busy = ServerCalls.replying("{\"status\":4,\"msg\":\"收藏服务暂停\"}");
		ApiConfig.baseUrl = ServerCalls.url(busy);
		fav.onRefresh();
		waitToast("收藏服务暂停");
		busy.stop(0);
		// The failed refreshes left the one loaded item in place.
		assertEquals(1, fav.adapter.getCount());

		ApiConfig.baseUrl = live;
		SharedPrefs.removeFavId(main, 7);
		SharedPrefs.saveFavId(main, 99);
		// The server does not know joke 99. The loader is run directly and joined, and the adapter
		// still holds 1 afterwards, which shows the clearing is posted to the UI thread.
		Thread loader = new FavoriteListLoadThread(fav, java.util.Arrays.asList(99));
		loader.start();
		loader.join();
		// the loader leaves the emptying to the UI thread
		assertEquals(1, fav.adapter.getCount());
		waitToast(main.getString(R.string.load_empty));
		assertEquals(0, fav.adapter.getCount());
	}

	static void waitToast(final String text) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// showedToast looks at every toast shown so far, not only the latest, so an
				// earlier toast with the same text also satisfies the wait.
				return ShadowToast.showedToast(text);
			}
		});
	}
}
