/*
 * On click, hides the given tip view and then calls SharedPrefs.disableDlHelpDialog with the
 * application context.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.util.SharedPrefs;

final class HideTipClickListener implements View.OnClickListener {
	final DetailHomeJokeActivity activity;
	private final View tipView;

	HideTipClickListener(DetailHomeJokeActivity activity, View tipView) {
        this.activity = activity;
		this.tipView = tipView;
	}

	@Override
	public final void onClick(View view) {
		tipView.setVisibility(View.GONE);
		SharedPrefs.disableDlHelpDialog(activity.getApplicationContext());
	}
}
