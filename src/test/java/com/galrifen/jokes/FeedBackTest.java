/*
 * Drives the feedback screen under Robolectric against the stub jokes server inherited as server
 * from ServerTest. One test reaches the screen through the settings menu and reads the submitted
 * email and content back from the server's private feedback field. The other covers the
 * empty-content toast, a failed send after the server stops, and the back button.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.JokesServer;

/** Job 16: feedback (FeedBackActivity, FeedBackSendThread, FeedBackHandler). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends ServerTest {
	/**
	 * Looks up an edit field by id; the cast assumes the id names an EditText and would throw
	 * ClassCastException otherwise.
	 */
	private static EditText input(FeedBackActivity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * Sending finishes asynchronously, so the toast is polled rather than read once; matching the
	 * exact text keeps a toast from an earlier step from ending the wait.
	 */
	private static void waitForToast(final String text) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void feedbackFromSettingsIsStored() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView home = (ListView) main.findViewById(R.id.xListView);
		// Settings are opened only after the home list holds more than two rows, so the first page
		// load has ended before the content area is swapped.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getAdapter() != null && home.getAdapter().getCount() > 2;
			}
		});
		main.showSettingsFragment();
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.btn_settings_feedback).performClick();
		// Robolectric records started activities instead of launching them, so FeedBackActivity is
		// built from the recorded intent, which also proves the settings button targets it.
		Intent next = shadowOf(main).getNextStartedActivity();
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
		input(activity, R.id.edit_feedback_email).setText("reader@example.com");
		input(activity, R.id.edit_feedback_content).setText("希望多一些动图");
		activity.findViewById(R.id.btn_feedback_submit).performClick();
		waitForToast("反馈成功");
		// An emptied content field shows the success path ran; the failure case below keeps the
		// text.
		assertEquals("", input(activity, R.id.edit_feedback_content).getText().toString());
		// The stored feedback is read through reflection on the server's private field, and its
		// toString is searched for the Email=..., Content=... pair just sent.
		Field stored = JokesServer.class.getDeclaredField("feedback");
		stored.setAccessible(true);
		String feedback = stored.get(server).toString();
		assertTrue(feedback, feedback.contains("Email=reader@example.com, Content=希望多一些动图"));
	}

	@Test
	public void emptyTextNoReplyAndClose() throws Exception {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		activity.findViewById(R.id.btn_feedback_submit).performClick();
		// With no content the toast is raised at once, so it is read without waiting.
		assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		// With the server stopped the next send fails, and the typed content must stay in the
		// field instead of being cleared.
		server.stop();
		input(activity, R.id.edit_feedback_content).setText("没人收到");
		activity.findViewById(R.id.btn_feedback_submit).performClick();
		waitForToast("反馈失败");
		assertEquals("没人收到", input(activity, R.id.edit_feedback_content).getText().toString());
		activity.findViewById(R.id.btn_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
