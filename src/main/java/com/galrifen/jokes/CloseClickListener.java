/*
 * Click listener that finishes the detail activity it was built with, closing that screen.
 */
package com.galrifen.jokes;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final DetailHomeJokeActivity activity;

	CloseClickListener(DetailHomeJokeActivity activity) {
        this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
