/*
 * Reads the splash screen's results from the intent and fills the menu container with MenuFragment
 * and the content container with HomeFragment. It posts message 301 when a newer version is
 * flagged. The five content fragments are created once along with the activity. showFragment swaps
 * them by detaching the current one and then attaching or adding the new one, and it always hides
 * the menu that openMenu shows.
 */
package com.galrifen.jokes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

/**
 * Hosts the menu (shown over the content by openMenu()) and one content fragment at a time.
 */
public class MainActivity extends FragmentActivity {

	boolean showPicture = true;

	boolean showAd = true;

	/**
	 * onCreate replaces this with the intent value, which is null when "marqueeMsg" is absent.
	 */
	String marqueeMessage = "";

	boolean hasNewVersion = false;

	String appLink;

	String intro;

	Handler handler = new MainHandler(this);

	ProgressDialog progressDialog;

	private View menuLayout;

	// kept across switches, so a fragment's data (e.g. HomeFragment's adapter) survives
	private final HomeFragment homeFragment = new HomeFragment();
	private final BrowserFragment browserFragment = new BrowserFragment();
	private final FavoriteJokeFragment favoriteFragment = new FavoriteJokeFragment();
	private final SettingsFragment settingsFragment = new SettingsFragment();
	private final AboutFragment aboutFragment = new AboutFragment();
	/**
	 * Starts as homeFragment, matching the fragment that onCreate places.
	 */
	private Fragment currentFragment = homeFragment;

	static void showUpdateDialog(MainActivity activity, String intro, String appLink) {
		// The positive button starts DownloadConfirmListener with the link, and the negative one
		// only closes the dialog.
		new AlertDialog.Builder(activity).setTitle(R.string.main_update_title)
				.setMessage(intro)
				.setPositiveButton(R.string.main_update_ok, new DownloadConfirmListener(activity, appLink))
				.setNegativeButton(R.string.main_update_cancel, null).show();
	}

	static void showUpdateTip(MainActivity activity) {
		Toast.makeText(activity.getApplicationContext(), R.string.main_update_latest, Toast.LENGTH_SHORT).show();
	}

	// cleans the cache past 500 MB on a worker thread and closes the app
	static void exitApp(MainActivity activity) {
		new CacheCleanThread(activity).start();
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPicture = getIntent().getBooleanExtra("showPic", true);
		showAd = getIntent().getBooleanExtra("showAD", true);
		marqueeMessage = getIntent().getStringExtra("marqueeMsg");
		hasNewVersion = getIntent().getBooleanExtra("hasNewVersion", false);
		appLink = getIntent().getStringExtra("appLink");
		intro = getIntent().getStringExtra("intro");
		setContentView(R.layout.main);
		menuLayout = findViewById(R.id.layout_main_menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_main_menu, new MenuFragment())
				.replace(R.id.layout_main_content, homeFragment).commit();
		if (hasNewVersion) {
			// Goes through the handler, so the dialog appears after onCreate returns.
			postUpdateMessage();
		}
	}

	// 301 to the handler with the newer version's link and intro
	final void postUpdateMessage() {
		Message msg = handler.obtainMessage(301);
		Bundle bundle = new Bundle();
		bundle.putString("appLink", appLink);
		bundle.putString("intro", intro);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	final void openMenu() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	// a fragment left is detached, not removed: it keeps its activity, so its loads still running
	// (e.g. the home list's first page) end safely, and it builds its view again when shown
	private void showFragment(Fragment fragment) {
		if (fragment != currentFragment) {
			// From home to favourites the first time, home is detached and favourites is added.
			// Going back attaches home again, because it is detached.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().detach(currentFragment);
			// A fragment never shown is not detached, so it gets added. One that was shown and
			// then left is detached, so it gets attached.
			if (fragment.isDetached()) {
				transaction.attach(fragment);
			} else {
				transaction.add(R.id.layout_main_content, fragment);
			}
			transaction.commit();
			currentFragment = fragment;
		}
		// This runs even when the fragment is already current, so picking the current item still
		// closes the menu.
		menuLayout.setVisibility(View.GONE);
	}

	final void showHomeFragment() {
		showFragment(homeFragment);
	}

	// the shop page
	final void showBrowserFragment() {
		showFragment(browserFragment);
	}

	final void showFavoriteFragment() {
		showFragment(favoriteFragment);
	}

	// the settings screen
	final void showSettingsFragment() {
		showFragment(settingsFragment);
	}

	final void showAboutFragment() {
		showFragment(aboutFragment);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly. Only the dialog's confirm button, through
		// ConfirmClickListener, can go on from here.
		new AlertDialog.Builder(this).setTitle(R.string.main_exit_title)
				.setMessage(R.string.main_exit_msg)
				.setPositiveButton(R.string.main_exit_ok, new ConfirmClickListener(this))
				.setNegativeButton(R.string.main_exit_cancel, null).show();
	}
}
