/*
 * Tests the comments screen against the local server. It covers opening the screen from the home
 * list and sending back the new comment count, paging through the "more" footer, and how the
 * first-page and paging loaders react to an empty result, a closed port and a status other than 1
 * with a message. Comments are added on the server through ServerCalls.addComments, and the
 * adapter count is polled, because loading runs off the main thread. ApiConfig.baseUrl is a shared
 * static that the tests repoint and then set back wherever later steps need the live server.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.model.UpdateInfo;
import com.galrifen.gmyl.util.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 7: the comments screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends ServerTest {
	/**
	 * The joke carries only its id, which is all the screen needs to load that joke's comments;
	 * currPos is 0.
	 */
	static JokeCommActivity open(int jokeId) {
		BookInfo joke = new BookInfo();
		joke.setId(jokeId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokeCommActivity.class);
		return Robolectric.buildActivity(JokeCommActivity.class, intent.putExtra("JokeBean", joke).putExtra("currPos", 0)).setup().get();
	}

	static void waitCount(final JokeCommActivity comm, final int count) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comm.adapter.getCount() == count;
			}
		});
	}

	/** The list's "more" footer, as the user taps it. */
	static void more(ListView list) {
		// Builds a fresh view for the last position and clicks it, so the footer's load-more
		// listener must be attached inside getView.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void fromHomeListWriteAndBackWithCount() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeFragment home = DetailHomeTest.home(main);
		// Adds one comment to joke 25, which already has 13, so the screen and the home list
		// should both end at 14.
		ServerCalls.addComments(server, 25, 1);
		home.adapter.getView(0, null, home.listView).findViewById(R.id.ibtn_comm).performClick();
		IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, because the support FragmentActivity puts a fragment
		// index in the upper bits of a request code started from a fragment.
		assertEquals(34, sent.requestCode & 0xffff);
		JokeCommActivity comm = Robolectric.buildActivity(JokeCommActivity.class, sent.intent).setup().get();
		waitCount(comm, 14);
		String text = Screens.text(comm);
		// The new comment has to come before the older ones, so the newest comments are shown
		// first.
		assertTrue(text, text.indexOf("小李\n评论1") < text.indexOf("明天就周二了") && text.contains("太真实了"));
		assertEquals(View.GONE, comm.emptyView.getVisibility());

		comm.findViewById(R.id.btn_write_comm).performClick();
		Intent write = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WriteJokeCommActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(25, ((BookInfo) write.getSerializableExtra("JokeBean")).getId());

		comm.findViewById(R.id.btn_title_back).performClick();
		assertEquals(35, shadowOf(comm).getResultCode());
		// Robolectric does not pass results between separately built activities, so the result is
		// handed to the main screen by hand.
		shadowOf(main).receiveResult(sent.intent, 35, shadowOf(comm).getResultIntent());
		assertEquals(14, home.adapter.getItemAt(0).getCommentCount());
		assertEquals("14", ((Button) home.adapter.getView(0, null, home.listView).findViewById(R.id.ibtn_comm)).getText().toString());
	}

	/**
	 * More pages go below the first page's newest comment (lastId) by page number: comments added
	 * meanwhile do not come twice. FetchPageThread: status 1, no reply, above 1.
	 */
	@Test
	public void morePagesByLastIdAndStatuses() throws Exception {
		// Ten comments plus the existing 13 give 23 in all; the first page shows 20, with the
		// newest, "评论10", on top.
		ServerCalls.addComments(server, 25, 10);
		JokeCommActivity comm = open(25);
		waitCount(comm, 20);
		assertEquals("评论10", ((UpdateInfo) comm.adapter.getItems().get(0)).getContent());
		// Five comments are added after the first page. Paging below the first page's newest id
		// must still return only the 3 older ones, so 20 + 3 = 23 with no repeats.
		ServerCalls.addComments(server, 25, 5);
		more(comm.listView);
		waitCount(comm, 23);
		List<UpdateInfo> items = comm.adapter.getItems();
		Set<Integer> ids = new HashSet<Integer>();
		for (UpdateInfo c : items) {
			ids.add(c.getId());
		}
		assertEquals(23, ids.size());
		// The oldest comment comes last.
		assertEquals("太真实了", items.get(22).getContent());

		// A fourth request returns nothing new and shows the empty toast; then a closed port and a
		// status-5 reply each show their own toast.
		more(comm.listView);
		FavoritesTest.waitToast(comm.getString(R.string.load_empty));
		ApiConfig.baseUrl = ServerCalls.closedUrl();
		more(comm.listView);
		FavoritesTest.waitToast(comm.getString(R.string.net_error_tragain));
		HttpServer busy = ServerCalls.replying("{\"status\":5,\"msg\":\"评论暂时关闭\"}");
		ApiConfig.baseUrl = ServerCalls.url(busy);
		more(comm.listView);
		FavoritesTest.waitToast("评论暂时关闭");
		busy.stop(0);
		// None of the failed pages changed the 23 items already shown.
		assertEquals(23, comm.adapter.getCount());

		// no comments at all: the loader leaves the emptying to the UI thread
		ApiConfig.baseUrl = server.getBaseUrl();
		// Joke 23 has no comments. The loader runs on its own thread and is joined, and the
		// adapter still holds 23 afterwards, which shows the clearing is posted to the UI thread.
		Thread first = new FetchFirstPageThread(comm, 23);
		first.start();
		first.join();
		assertEquals(23, comm.adapter.getCount());
		FavoritesTest.waitToast(comm.getString(R.string.comm_empty));
		assertEquals(0, comm.adapter.getCount());
	}

	/** FetchFirstPageThread + CommentHandler: no reply, above 1 (unknown joke), 1 (the empty view). */
	@Test
	public void firstPageStatuses() throws Exception {
		String live = ApiConfig.baseUrl;
		ApiConfig.baseUrl = ServerCalls.closedUrl();
		JokeCommActivity comm = open(99);
		FavoritesTest.waitToast(comm.getString(R.string.net_error_tragain));
		ApiConfig.baseUrl = live;
		// The refresh reruns the first-page load on the live server, where joke 99 is unknown and
		// the server's message is shown.
		comm.onRefresh();
		FavoritesTest.waitToast("没有这条笑话");
		// An error status leaves the empty view hidden; only status 1 with no comments shows it,
		// as the next lines check.
		assertEquals(View.GONE, comm.emptyView.getVisibility());

		comm = open(23);
		FavoritesTest.waitToast(comm.getString(R.string.comm_empty));
		assertEquals(View.VISIBLE, comm.emptyView.getVisibility());
		assertEquals(View.GONE, comm.listView.getVisibility());
	}
}
