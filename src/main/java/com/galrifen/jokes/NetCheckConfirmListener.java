/*
 * Handles the confirm button of the mobile-data dialog. It closes the dialog, stores the opposite
 * of the checkbox as the ask-again setting, and turns off picture display in preferences, which is
 * one of the conditions for showing the dialog.
 */
package com.galrifen.jokes;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.galrifen.gmyl.util.SharedPrefs;

final class NetCheckConfirmListener implements View.OnClickListener {
	final HomeFragment fragment;
	private final Dialog notiDialog;
	private final CheckBox noti_cb;
	NetCheckConfirmListener(HomeFragment fragment, Dialog notiDialog, CheckBox noti_cb) {
		this.fragment = fragment;
		this.notiDialog = notiDialog;
		this.noti_cb = noti_cb;
	}

	@Override
	public final void onClick(View v) {
		notiDialog.dismiss();
		SharedPrefs.setShowNetDialog(fragment.getActivity(), !noti_cb.isChecked());
		SharedPrefs.setShowPic(fragment.getActivity(), false);
	}
}
