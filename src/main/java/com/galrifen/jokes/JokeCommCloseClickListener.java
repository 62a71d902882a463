/*
 * Closes JokeCommActivity through finish(), so the comment count still goes back to the caller.
 */
package com.galrifen.jokes;

import android.view.View;

final class JokeCommCloseClickListener implements View.OnClickListener {

	final JokeCommActivity activity;
	
	JokeCommCloseClickListener(JokeCommActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
