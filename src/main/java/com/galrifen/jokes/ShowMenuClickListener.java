package com.galrifen.jokes;

import android.view.View;

final class ShowMenuClickListener implements View.OnClickListener {
	
	final BrowserFragment fragment;
	
	ShowMenuClickListener(BrowserFragment browserFragment) {
		fragment = browserFragment;
	}

	/**
	 * The cast throws unless fragment.getActivity() returns a MainActivity.
	 */
	@Override
	public final void onClick(View v) {
		((MainActivity)fragment.getActivity()).openMenu();
	}

}
