/*
 * Checks that confirming exit from the main screen finishes the activity, and that the GMYL/Cache
 * directory is deleted only once its total size is above 500 MB. Cache files are made sparse with
 * RandomAccessFile.setLength, so large sizes take no disk space. After each exit the test joins
 * every running CacheCleanThread, so the checks on the cache see the cleaning finished.
 */
package com.galrifen.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 18: exit from the main screen (ConfirmClickListener, exitApp, CacheCleanThread past 500 MB). */
@RunWith(RobolectricTestRunner.class)
public class ExitTest extends ServerTest {
	private final File cache = new File(Environment.getExternalStorageDirectory(), "GMYL/Cache");

	/** A cache file of this size, sparse so that it takes no room. */
	private File cacheFile(long size) throws Exception {
		cache.mkdirs();
		File file = new File(cache, "img" + size);
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(size);
		raf.close();
		return file;
	}

	/** Presses back on a new main screen, confirms, and waits for the cache cleaning to end. */
	private void exit(boolean confirm) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.main_exit_msg), shadowOf(dialog).getMessage().toString());
		// The negative button must leave the activity running, and the positive button must finish
		// it.
		dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(confirm, main.isFinishing());
		// Joins only the cleaning threads alive at this moment, so the exit must already have
		// started its thread.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof CacheCleanThread) {
				thread.join();
			}
		}
	}

	@Test
	public void exitCleansTheCachePast500Mb() throws Exception {
		File small = cacheFile(1024);
		// Cancelling must neither finish the activity nor touch the cache.
		exit(false);
		exit(true);
		assertTrue(small.exists());
		// 1024 bytes plus 500 MB minus 1024 bytes is exactly 500 MB, which is still kept, so the
		// limit is strictly above 500 MB.
		cacheFile(500L * 1024 * 1024 - 1024);
		exit(true);
		assertTrue(small.exists());
		// One more byte puts the total above the limit, and the whole directory is deleted,
		// including the small file.
		cacheFile(1);
		exit(true);
		assertFalse(cache.exists());
	}
}
