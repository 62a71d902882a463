/*
 * Drives the comment-writing screen end to end under Robolectric against the test server. Each
 * test logs in through ShareHelper or SharedPrefs, opens WriteJokeCommActivity with the intent
 * ShareHelper builds, types a comment and clicks send. It then checks the toasts, whether the
 * activity finished, and the comment list the server returns. The reply comes back asynchronously,
 * so the tests poll with Screens.waitFor before asserting. The cases are: choosing the Sina
 * account and sharing to Tencent, no log-in, an empty comment, a stale session that gets replaced,
 * a joke the server does not know, and a stopped server.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 8: writing a comment (WriteJokeCommActivity, UserRequests.sendComment, CommentTask). */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentTest extends ServerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the screen the way ShareHelper.startWriteJoke does, for the joke with this ID. */
	private WriteJokeCommActivity open(int jokeId) {
		BookInfo joke = new BookInfo();
		joke.setId(jokeId);
		joke.setContent("笑话内容");
		ShareHelper.getInstance().startWriteJoke(app, joke);
		// Under Robolectric, startWriteJoke only records the intent and launches nothing, so the
		// intent is taken from the shadow and used to build the activity with the same extras the
		// app would pass.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// setup() runs the create, start and resume steps, so the views and the account spinner
		// are ready when this returns.
		return Robolectric.buildActivity(WriteJokeCommActivity.class, intent).setup().get();
	}

	private static void send(WriteJokeCommActivity activity, String comment) {
		((EditText) activity.findViewById(R.id.edit_commm_value)).setText(comment);
		activity.findViewById(R.id.btn_send_comm).performClick();
	}

	/**
	 * Lets Screens.waitFor poll until a toast with exactly this text has been shown.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		};
	}

	/**
	 * Reads the joke's comments straight from the server over HTTP, with maxid=0 asking for them
	 * from the newest. The assertions therefore check what the server stored, not what the screen
	 * shows.
	 */
	private String comments(int jokeId) {
		return HttpRequests.getText(app, ApiConfig.baseUrl + "m=comment&do=listData&maxid=0&dataID=" + jokeId);
	}

	@Test
	public void sendsWithTheChosenAccountAndShares() throws Exception {
		// A QQ log-in plus a stored Sina token, uid and nickname give the spinner two accounts, QQ
		// at position 0 and Sina at position 1, as the asserts below expect.
		ShareHelper.getInstance().tencentAuth(app);
		SharedPrefs.setSinaAccessToken(app, "sina-token");
		SharedPrefs.setSinaUid(app, "1234567");
		SharedPrefs.setSinaNickname(app, "新浪小李");
		final WriteJokeCommActivity activity = open(3);
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_account);
		assertEquals(2, spinner.getCount());
		assertEquals(SharedPrefs.getQqNickname(app), spinner.getItemAtPosition(0));
		assertEquals("新浪小李", spinner.getItemAtPosition(1));
		spinner.setSelection(1);
		// The selection callback is posted to the main looper. Idling the looper delivers it
		// before the send, so the Sina account is the one in use.
		shadowOf(activity.getMainLooper()).idle();
		((CheckBox) activity.findViewById(R.id.cb_tencent)).setChecked(true);
		send(activity, "说得太对了");
		// The activity finishing is the sign that the reply has arrived. Only after that can both
		// toasts and the stored nickname be checked.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(ShadowToast.showedToast(app.getString(R.string.send_comm_ok)));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.share_ok)));
		String listed = comments(3);
		// The stored comment must carry the Sina nickname, which shows that the account chosen in
		// the spinner, not QQ, sent it.
		assertTrue(listed, listed.contains("\"NickName\":\"新浪小李\",\"Content\":\"说得太对了\""));
	}

	@Test
	public void emptyCommentAndNoLogin() throws Exception {
		WriteJokeCommActivity activity = open(3);
		// With no account logged in, opening the screen at once starts AuthWeiBoActivity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AuthWeiBoActivity.class.getName(), next.getComponent().getClassName());
		ShareHelper.getInstance().tencentAuth(app);
		activity = open(3);
		send(activity, "");
		assertEquals(app.getString(R.string.send_comm_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staleSessionOtherStatusAndNoReply() throws Exception {
		ShareHelper.getInstance().tencentAuth(app);
		// An SID the server never issued makes the first send fail.
		SharedPrefs.setQqSession(app, "SID=stale");
		// Clears the log-in toasts, so the count checked below covers only this send.
		ShadowToast.reset();
		final WriteJokeCommActivity activity = open(3);
		send(activity, "第一次");
		// The wait ends when the stored session has been emptied. The screen must then still be
		// open, with no toast shown and nothing stored on the server.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPrefs.getQqSession(app).isEmpty();
			}
		});
		assertFalse(activity.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(comments(3).contains("第一次"));

		send(activity, "第二次");
		Screens.waitFor(toast(app.getString(R.string.send_comm_ok)));
		// After the second send, a session starting with SID= is stored again, so a new cookie was
		// saved before the comment was accepted.
		assertTrue(SharedPrefs.getQqSession(app).startsWith("SID="));
		assertTrue(comments(3).contains("第二次"));

		send(open(999), "没这条");
		// Joke 999 is not on the server, and the server's own message is the text the screen
		// shows.
		Screens.waitFor(toast("没有这条笑话"));

		server.stop();
		// With the server stopped the request gets no reply, and the screen falls back to
		// send_comm_error.
		send(open(3), "没有回应");
		Screens.waitFor(toast(app.getString(R.string.send_comm_error)));
	}
}
