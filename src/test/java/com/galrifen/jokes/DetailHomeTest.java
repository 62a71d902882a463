/*
 * Tests the detail pager reached from the home list. Each page shows a joke with a comment preview
 * and buttons for voting, favourites, sharing and images. A trailing loading page fetches the next
 * list page when the pager reaches it. Pages are taken from detail.views and waited on through
 * their rendered text, since comments and list pages load on background threads. open() builds the
 * same extras the home list sends (list, position, next page, maxid, sort mode), so loading can
 * start from any list state.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.Serializable;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the detail pager opened from the home list. */
@RunWith(RobolectricTestRunner.class)
public class DetailHomeTest extends ServerTest {
	static HomeFragment home(MainActivity main) throws Exception {
		// The home fragment is whatever sits in the main content container; 10 items means its
		// first page has arrived.
		final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.adapter != null && home.adapter.getCount() == 10;
			}
		});
		return home;
	}

	static void waitText(final View view, final String text) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.text(view).contains(text);
			}
		});
	}

	/** Opens the pager as HomeFragment does, on the list this query gives, with its paging state. */
	DetailHomeJokeActivity open(String query, int page, int maxId, SortMode mode) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailHomeJokeActivity.class);
		// The server's reply to the same query is parsed, so the pager starts with the jokes the
		// home list would hold; the cast picks the Serializable overload of putExtra.
		intent.putExtra("jokes", (Serializable) ShareHelper.parseJokeList(
				ServerCalls.call(server.getBaseUrl() + "m=data&do=listData&" + query, null, null)).getChildren());
		intent.putExtra("pos", 0).putExtra("currPage", page).putExtra("maxid", maxId).putExtra("currJoke", mode);
		return Robolectric.buildActivity(DetailHomeJokeActivity.class, intent).setup().get();
	}

	static Intent click(View page, int id) throws Exception {
		page.findViewById(id).performClick();
		// Returns the next activity started through the application, or null if the click started
		// none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void pagesVotesLoadingAndBackToHome() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HomeFragment home = home(main);
		home.adapter.getView(0, null, home.listView).findViewById(R.id.layout_content_center).performClick();
		IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		// The same 16-bit mask as for the comments request applies here, with request code 200.
		assertEquals(200, sent.requestCode & 0xffff);
		final DetailHomeJokeActivity detail = Robolectric.buildActivity(DetailHomeJokeActivity.class, sent.intent).setup().get();

		// joke 25: 13 comments, more than ten show the more button
		View page = (View) detail.views.get(0);
		waitText(page, "太真实了");
		assertTrue(Screens.text(page), Screens.text(page).startsWith("周一\n"));
		assertTrue(Screens.text(page).contains("(13)\n"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_detail_more_comm).getVisibility());
		assertEquals(JokeCommActivity.class.getName(), click(page, R.id.btn_detail_more_comm).getComponent().getClassName());
		Intent write = click(page, R.id.btn_write_comm);
		assertEquals(WriteJokeCommActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(25, ((BookInfo) write.getSerializableExtra("JokeBean")).getId());

		// vote up: the server counts it and the page shows the new count, both votes then off
		page.findViewById(R.id.tv_ding_menu).performClick();
		// The page must show 46 good votes, and the server's own record for joke 25 must agree.
		waitText(page, "46\n");
		assertTrue(ServerCalls.call(server.getBaseUrl() + "m=data&do=listData&id=25", null, null).contains("\"Good\":46"));
		// After voting up, the vote-down button is disabled as well, so a page takes only one
		// vote.
		assertTrue(!page.findViewById(R.id.tv_bury_menu).isEnabled());
		// favourite: stored id, button selected
		page.findViewById(R.id.ibtn_favorite).performClick();
		assertTrue(SharedPrefs.isFavId(main, 25) && page.findViewById(R.id.ibtn_favorite).isSelected());
		// share: the popup opens under the button
		page.findViewById(R.id.ibtn_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing() && popup.getContentView().findViewById(R.id.btn_share_qq) != null);

		// joke 24's image opens the viewer with the small and the big URL
		Intent img = click((View) detail.views.get(1), R.id.iv_content);
		assertEquals(ShowImgActivity.class.getName(), img.getComponent().getClassName());
		assertTrue(img.getStringExtra("smallUrl").endsWith("/files/a_s.png") && img.getStringExtra("requrl").endsWith("/files/a.png"));

		// the loading page fetches page 2 below maxid 25: jokes 16 .. 8
		detail.viewPager.setCurrentItem(10);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both values must move together: ten more jokes make 20, and the loading page
				// shifts to index 20, the new end.
				return detail.jokes.size() == 20 && detail.loadingIndex == 20;
			}
		});
		assertEquals(16, ((BookInfo) detail.jokes.get(10)).getId());
		assertEquals(8, ((BookInfo) detail.jokes.get(19)).getId());
		// joke 15 is a GIF
		detail.viewPager.setCurrentItem(11);
		Intent gif = click((View) detail.views.get(11), R.id.btn_play_img);
		assertEquals(ShowGifActivity.class.getName(), gif.getComponent().getClassName());
		assertTrue(gif.getStringExtra("smallUrl").endsWith("/files/c.gif"));

		// back: page 3 next, position and the 20 jokes go to the home list
		detail.findViewById(R.id.btn_title_back).performClick();
		assertEquals(300, shadowOf(detail).getResultCode());
		// As with the comments screen, the pager's result is delivered to the main screen by hand.
		shadowOf(main).receiveResult(sent.intent, 300, shadowOf(detail).getResultIntent());
		shadowOf(main.getMainLooper()).idle();
		assertEquals(20, home.adapter.getCount());
		// The pager loaded page 2, so the home list continues from page 3.
		assertEquals(3, home.currPage);
		assertEquals(15, home.adapter.getItemAt(11).getId());
		assertEquals(11, shadowOf(detail).getResultIntent().getIntExtra("pos", -1));
		// the home list's load more goes on from page 3
		CommentsTest.more(home.listView);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The home list's next page adds 7 jokes to the 20 the pager returned.
				return home.adapter.getCount() == 27;
			}
		});
	}

	/**
	 * JokeListLoadThread + MessageHandler: no reply (retry button), status 0 paged below maxid, above 1
	 * (server message), 1 (last page); CommentLoadTask: no reply (tap to retry), 1, above 1, ten or fewer.
	 */
	@Test
	public void loadingPageAndCommentPreviewStatuses() throws Exception {
		// the home list as it was when joke 20 was the newest: maxid 20, page 2 next
		final DetailHomeJokeActivity detail = open("maxid=20", 2, 20, SortMode.NEW);
		View page = (View) detail.views.get(0);
		waitText(page, "这颜色绝了");
		// A joke with ten or fewer comments hides the more-comments button.
		assertEquals(View.GONE, page.findViewById(R.id.btn_detail_more_comm).getVisibility());

		String live = ApiConfig.baseUrl;
		// With the port closed, the loading page shows its retry button and a toast, and the
		// preview on page 9 shows the retry text.
		ApiConfig.baseUrl = ServerCalls.closedUrl();
		detail.viewPager.setCurrentItem(10);
		final View retry = ((View) detail.views.get(10)).findViewById(R.id.btn_retry_page);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return retry.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.net_error_tragain)));
		page = (View) detail.views.get(9);
		waitText(page, detail.getString(R.string.net_error_tragain));
		ApiConfig.baseUrl = live;
		// Tapping the preview's label loads it again, now from the live server; this joke has no
		// comments.
		page.findViewById(R.id.tv_load_lable).performClick();
		waitText(page, "没有评论");
		retry.performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.jokes.size() == 20;
			}
		});
		// Page 2 below maxid 20 starts with joke 11.
		assertEquals(11, ((BookInfo) detail.jokes.get(10)).getId());
		assertEquals(9, detail.viewPager.getCurrentItem());

		// A status-3 reply puts the server's message on the page and in a toast without adding
		// jokes.
		HttpServer busy = ServerCalls.replying("{\"status\":3,\"msg\":\"服务器维护中\"}");
		ApiConfig.baseUrl = ServerCalls.url(busy);
		detail.viewPager.setCurrentItem(20);
		waitText((View) detail.views.get(19), "服务器维护中");
		FavoritesTest.waitToast("服务器维护中");
		busy.stop(0);
		ApiConfig.baseUrl = live;
		detail.viewPager.setCurrentItem(19);
		// Moving away and back to the loading page starts a new load; loadingIndex 21 means one
		// joke, id 1, was added.
		detail.viewPager.setCurrentItem(20);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.loadingIndex == 21;
			}
		});
		assertEquals(1, ((BookInfo) detail.jokes.get(20)).getId());
		detail.viewPager.setCurrentItem(21);
		// Status 1 marks the last page: the loading page shows the last-page label, a toast
		// follows, and the list stays at 21.
		waitText((View) detail.views.get(21), detail.getString(R.string.last_empty));
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.load_empty)));
		assertEquals(21, detail.jokes.size());
	}

	/** The hot list's loading page keeps the order by votes (IDs up to maxid 13, page 2: jokes 6, 3, 9). */
	@Test
	public void hotListNextPage() throws Exception {
		// In vote order, the ids up to maxid 13 leave three jokes for page 2, so 10 + 3 = 13 in
		// all.
		final DetailHomeJokeActivity detail = open("order=good", 2, 13, SortMode.HOT);
		detail.viewPager.setCurrentItem(10);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.jokes.size() == 13;
			}
		});
		assertEquals(6, ((BookInfo) detail.jokes.get(10)).getId());
		assertEquals(9, ((BookInfo) detail.jokes.get(12)).getId());
	}
}
