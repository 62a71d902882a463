package com.galrifen.jokes;

import android.view.MotionEvent;
import android.view.View;

/**
 * Every touch resets the arrow down. Only ACTION_OUTSIDE closes the popup and consumes the event.
 */
final class PopupTouchListener implements View.OnTouchListener {
	final HomeFragment fragment;

	PopupTouchListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		fragment.arrowView.setImageResource(R.drawable.arrow_down);
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			fragment.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
