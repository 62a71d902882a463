/*
 * Handles the cancel button of the mobile-data dialog. It closes the dialog and stores the
 * opposite of the checkbox as the ask-again setting, so a checked box stops the dialog from
 * showing again. The picture setting is left unchanged.
 */
package com.galrifen.jokes;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.galrifen.gmyl.util.SharedPrefs;

final class NetCheckCancelListener implements View.OnClickListener {
	final HomeFragment fragment;
	private final Dialog notiDialog;
	private final CheckBox noti_cb;
	NetCheckCancelListener(HomeFragment fragment, Dialog notiDialog, CheckBox noti_cb) {
		this.fragment = fragment;
		this.notiDialog = notiDialog;
		this.noti_cb = noti_cb;
	}

	@Override
	public final void onClick(View v) {
		notiDialog.dismiss();
		SharedPrefs.setShowNetDialog(fragment.getActivity(), !noti_cb.isChecked());
	}
}
