/*
 * Drives the account screen through one full cycle. Both accounts start logged out, and a tap on
 * each log-in button stores a nickname and shows it in that account's status text. Each account is
 * then logged out through a confirmation dialog. After every click the main looper is idled, so
 * posted work runs before the checks. The QQ log-out must clear only the QQ values while Sina
 * stays logged in, which shows the two accounts are kept apart.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galrifen.gmyl.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: accounts (AuthWeiBoActivity): QQ and Sina log-in through the stand-ins, status, log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private static void click(AuthWeiBoActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs what the click posted to the main looper; without it the status views could still
		// hold their old text when the test reads them.
		shadowOf(activity.getMainLooper()).idle();
	}

	private static void confirmLogout(AuthWeiBoActivity activity, String message) {
		// Takes the most recent dialog, so this must be called right after the click that opened
		// the confirmation.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		// Both log-outs are expected to end in the same toast text.
		assertEquals(activity.getString(R.string.weibo_auth_destory), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logInAndOutOfBoth() {
		AuthWeiBoActivity activity = Robolectric.buildActivity(AuthWeiBoActivity.class).setup().get();
		TextView qq = (TextView) activity.findViewById(R.id.tv_auth_qq_status);
		TextView sina = (TextView) activity.findViewById(R.id.tv_auth_sina_status);
		String out = activity.getString(R.string.auth_logged_out);
		assertEquals(out, qq.getText().toString());
		assertEquals(out, sina.getText().toString());

		click(activity, R.id.btn_auth_qq);
		String qqName = SharedPrefs.getQqNickname(activity);
		// The nickname is passed as the failure message, so a failed prefix check shows the name
		// that was actually stored.
		assertTrue(qqName, qqName.startsWith("QQ用户"));
		assertEquals(activity.getString(R.string.auth_logged_in, qqName), qq.getText().toString());
		click(activity, R.id.btn_auth_sina);
		String sinaName = SharedPrefs.getSinaNickname(activity);
		assertTrue(sinaName, sinaName.startsWith("微博用户"));
		assertEquals(activity.getString(R.string.auth_logged_in, sinaName), sina.getText().toString());
		// Once Sina is logged in, its button reads as log-out; the last check shows it returns to
		// log-in afterwards.
		assertEquals(activity.getString(R.string.auth_logout), ((TextView) activity.findViewById(R.id.btn_auth_sina)).getText().toString());

		// A session is stored first, so the later empty check proves log-out clears it rather than
		// that it was never set.
		SharedPrefs.setQqSession(activity, "SID=q");
		click(activity, R.id.btn_auth_qq);
		confirmLogout(activity, activity.getString(R.string.auth_qq_logout_confirm));
		assertEquals(out, qq.getText().toString());
		assertEquals("", com.tencent.weibo.sdk.android.a.b.j.a(activity, "ACCESS_TOKEN"));
		assertEquals("", SharedPrefs.getQqSession(activity));
		assertEquals(activity.getString(R.string.auth_logged_in, sinaName), sina.getText().toString());

		click(activity, R.id.btn_auth_sina);
		confirmLogout(activity, activity.getString(R.string.auth_sina_logout_confirm));
		assertEquals(out, sina.getText().toString());
		assertEquals("", SharedPrefs.getSinaAccessToken(activity));
		assertEquals(activity.getString(R.string.auth_login), ((TextView) activity.findViewById(R.id.btn_auth_sina)).getText().toString());
	}
}
