package com.galrifen.jokes;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {

	final JokeCommActivity activity;
	
	CloseClickListener2(JokeCommActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
