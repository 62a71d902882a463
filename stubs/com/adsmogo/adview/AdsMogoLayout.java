// Stand-in for the AdsMogo ad SDK's layout: a plain view that shows no ad and loads nothing.
package com.adsmogo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {

	public AdsMogoLayout(Context context) {
		super(context);
	}

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No ad is ever requested, so the listener is never called.
	public void setAdsMogoListener(AdsMogoListener listener) {
	}
}
