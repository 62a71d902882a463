/*
 * Checks the buttons on home list rows against a fresh stub server and home screen made before
 * each test: up and down votes with their counts, favourites, comments, share, picture, gif, app
 * and link rows. Rows are rebuilt through the adapter on every lookup, so each assert reads state
 * the adapter holds rather than an old view. Votes and favourites end asynchronously, so
 * toastAfter clears the toast and waits for the expected text.
 */
package com.galrifen.jokes;

import static com.galrifen.jokes.HomeListTest.click;
import static com.galrifen.jokes.HomeListTest.footer;
import static com.galrifen.jokes.HomeListTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.JokesServer;

/** Job 4: the actions on the home list's rows (ContentAdapter). */
@RunWith(RobolectricTestRunner.class)
public class ListItemTest {
	private JokesServer server;
	private HomeFragment home;

	@Before
	public void start() throws Exception {
		server = Screens.startServer();
		home = home(true, "");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds the row afresh with a null convertView; position counts jokes only, as home.adapter
	 * does.
	 */
	private View row(int position, int id) {
		return home.adapter.getView(position, null, home.listView).findViewById(id);
	}

	/** Taps a row's vote count and returns the vote popup's content. */
	private View votePopup(int position) {
		// The vote popup is fetched as Robolectric's latest popup window from the application
		// shadow rather than from the fragment.
		row(position, R.id.tv_ding_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private void toastAfter(String toast, View button) throws Exception {
		// Resetting first keeps a toast from an earlier step from ending the wait early.
		ShadowToast.reset();
		button.performClick();
		Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void votesOncePerJokeAndTheServerCounts() throws Exception {
		View popup = votePopup(0);
		// Row 0 starts at 45 up and 2 down; an up vote raises the row count to 46 and then
		// disables both buttons for that joke.
		assertEquals("45", text(popup, R.id.btn_ding));
		assertEquals("2", text(popup, R.id.btn_bury));
		toastAfter("操作成功", popup.findViewById(R.id.btn_ding));
		assertEquals("46", text(row(0, R.id.layout_bottom_view), R.id.tv_ding_menu));
		assertFalse(votePopup(0).findViewById(R.id.btn_ding).isEnabled());
		assertFalse(votePopup(0).findViewById(R.id.btn_bury).isEnabled());

		popup = votePopup(1);
		assertTrue(popup.findViewById(R.id.btn_bury).isEnabled());
		toastAfter("操作成功", popup.findViewById(R.id.btn_bury));
		assertFalse(votePopup(1).findViewById(R.id.btn_bury).isEnabled());

		// After a refresh 46 still shows and the voted state survives the reloaded rows; joke 1,
		// voted down, shows 6 and 3 with up disabled too, while joke 2 stays open.
		click(home, home.rootView.findViewById(R.id.btn_refresh));
		assertEquals("46", text(row(0, R.id.layout_bottom_view), R.id.tv_ding_menu));
		popup = votePopup(1);
		assertEquals("6", text(popup, R.id.btn_ding));
		assertEquals("3", text(popup, R.id.btn_bury));
		assertFalse(popup.findViewById(R.id.btn_ding).isEnabled());
		assertTrue(votePopup(2).findViewById(R.id.btn_ding).isEnabled());

		// votes the server never got (no reply) leave the joke open to voting
		server.stop();
		toastAfter("网络错误，请重试", votePopup(3).findViewById(R.id.btn_ding));
		toastAfter("网络错误，请重试", votePopup(4).findViewById(R.id.btn_bury));
		assertTrue(votePopup(3).findViewById(R.id.btn_ding).isEnabled());
		assertTrue(votePopup(4).findViewById(R.id.btn_bury).isEnabled());
	}

	@Test
	public void favouriteTogglesBothWays() throws Exception {
		// Row 3 is the joke with ID 22, the only stored favourite after the tap.
		assertFalse(row(3, R.id.ibtn_favorite).isSelected());
		toastAfter("操作成功", row(3, R.id.ibtn_favorite));
		assertEquals(Arrays.asList(22), SharedPrefs.getFavIds(home.getActivity()));
		assertTrue(row(3, R.id.ibtn_favorite).isSelected());

		// Sorting by pop3 moves the same joke to row 2; untapping it there clears the id, so
		// favourites follow the joke's ID rather than its row.
		home.titleView.performClick();
		click(home, home.popupWindow.getContentView().findViewById(R.id.pop3));
		assertEquals("面试", home.adapter.getItemAt(2).getTitle());

		row(2, R.id.ibtn_favorite).performClick();
		assertEquals(Arrays.asList(), SharedPrefs.getFavIds(home.getActivity()));
		assertFalse(row(2, R.id.ibtn_favorite).isSelected());
	}

	@Test
	public void rowButtonsOpenCommentsShareImagesAndApps() throws Exception {
		MainActivity main = (MainActivity) home.getActivity();
		// Media URLs in the stub data point at the files path of this server's port.
		String files = "http://127.0.0.1:" + server.getPort() + "/files/";
		assertEquals("13", text(row(0, R.id.layout_bottom_view), R.id.ibtn_comm));
		row(0, R.id.ibtn_comm).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JokeCommActivity.class.getName(), next.getComponent().getClassName());
		// The comment screen gets the joke as a serializable BookInfo plus its row position.
		assertEquals(25, ((BookInfo) next.getSerializableExtra("JokeBean")).getId());
		assertEquals(0, next.getIntExtra("currPos", -1));

		row(0, R.id.ibtn_share).performClick();
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		toastAfter("授权失败，请重新登录", share.findViewById(R.id.btn_share_qq));

		// Row 1 has a still picture: tapping opens the image viewer with the small and full URLs.
		row(1, R.id.iv_content).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowImgActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(files + "a_s.png", next.getStringExtra("smallUrl"));
		assertEquals(files + "a.png", next.getStringExtra("requrl"));

		// Row 5's picture opens an alert dialog instead of a viewer.
		row(5, R.id.iv_content).performClick();
		assertEquals("确定要下载这个应用吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Rows 11 and 14 exist only once page two is appended: a gif row opens the gif viewer and
		// a link row opens the browser through ACTION_VIEW.
		click(home, footer(home));
		row(11, R.id.iv_content).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowGifActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(files + "c.gif", next.getStringExtra("requrl"));

		row(14, R.id.layout_content_center).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(files + "shop.html", next.getDataString());
	}
}
