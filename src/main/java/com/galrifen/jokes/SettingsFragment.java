/*
 * Builds the settings screen and sends every tap on it through one onClick switch keyed on the
 * view id. The show-pictures box starts from the stored preference and writes its new state back
 * on each click. Clearing the cache shows a modal, non-cancelable progress dialog on the activity
 * and then starts a worker thread. The update button either posts the activity's update message or
 * sends message 302 to its handler. The host must be a MainActivity, because onClick casts
 * getActivity() to it.
 */
package com.galrifen.jokes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galrifen.gmyl.util.SharedPrefs;

/**
 * 设置: show pictures, clear the cache, accounts, feedback and the update check.
 */
public final class SettingsFragment extends Fragment implements View.OnClickListener {
	private CheckBox showPicCheck;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_view, null);
		view.findViewById(R.id.btn_showmenu).setOnClickListener(this);
		showPicCheck = (CheckBox) view.findViewById(R.id.cb_settings_show_pic);
		// The stored flag is read each time the view is built, so the box shows the saved
		// preference even after the view is recreated.
		showPicCheck.setChecked(SharedPrefs.isShowPic(getActivity()));
		showPicCheck.setOnClickListener(this);
		view.findViewById(R.id.btn_settings_clear_cache).setOnClickListener(this);
		view.findViewById(R.id.btn_settings_account).setOnClickListener(this);
		view.findViewById(R.id.btn_settings_feedback).setOnClickListener(this);
		view.findViewById(R.id.btn_settings_update).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View v) {
		MainActivity activity = (MainActivity) getActivity();
		switch (v.getId()) {
			case R.id.btn_showmenu:
				activity.openMenu();
				break;
			case R.id.cb_settings_show_pic:
				// A CheckBox toggles itself before its click listener runs, so isChecked() already
				// holds the new state and the stored value follows the box.
				SharedPrefs.setShowPic(activity, showPicCheck.isChecked());
				break;
			case R.id.btn_settings_clear_cache:
				// MainHandler dismisses the dialog on 303, which CacheDirThread sends when done.
				activity.progressDialog = ProgressDialog.show(activity, getString(R.string.settings_clear_cache),
						getString(R.string.settings_clearing_cache), true, false);
				// The dialog is stored on the activity before the thread starts, so there is a
				// dialog to dismiss even if the thread finishes at once.
				new CacheDirThread(activity).start();
				break;
			case R.id.btn_settings_account:
				startActivity(new Intent(activity, AuthWeiBoActivity.class));
				break;
			case R.id.btn_settings_feedback:
				startActivity(new Intent(activity, FeedBackActivity.class));
				break;
			case R.id.btn_settings_update:
				// The flag is read at tap time, so the button follows whatever the activity last
				// recorded about a newer version.
				if (activity.hasNewVersion) {
					activity.postUpdateMessage();
				} else {
					activity.handler.sendEmptyMessage(302);
				}
				break;
		}
	}
}
