/*
 * Shows a swipeable guide of pictures with three dots below it. The selected dot uses
 * nav_circle_sed and the other two use nav_circle_bg. onCreate first stores the intent's intro,
 * link, ad, picture, marquee and new-version extras in package fields. It then builds one FIT_XY
 * ImageView per guide drawable and hands the list, with this activity, to GuidePagerAdapter. The
 * activity is its own page listener and reacts only to page selection.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * These are the dots for pages 0, 1 and 2. Every use of them is null-checked, so a layout
	 * without one still works.
	 */
	private ImageView navCircle1;

	private ImageView navCircle2;

	private ImageView navCircle3;

	/**
	 * Its length sets the page count, while onPageSelected(int) handles only three dots, for indexes 0 to 2.
	 */
	Integer[] guidePics = { R.drawable.user_guide_one,
			R.drawable.user_guide_two, R.drawable.user_guide_three };

	String intro;

	String appLink;

	boolean showAd = true;

	boolean showPic = true;

	String marqueeMsg = "";

	boolean hasNewVersion = false;

	private View navLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras default to showing pictures and ads, with no new version. The string
		// extras become null, so marqueeMsg loses its empty-string default when absent.
		showPic = getIntent().getBooleanExtra("showPic", true);
		marqueeMsg = getIntent().getStringExtra("marqueeMsg");
		showAd = getIntent().getBooleanExtra("showAD", true);
		hasNewVersion = getIntent().getBooleanExtra("hasNewVersion", false);
		intro = getIntent().getStringExtra("intro");
		appLink = getIntent().getStringExtra("appLink");
		setContentView(R.layout.user_guide_nav);
		navLayout=findViewById(R.id.layout_nav);
		navCircle1 = (ImageView) findViewById(R.id.iv_bottom_cir1);
		navCircle2 = (ImageView) findViewById(R.id.iv_bottom_cir2);
		navCircle3 = (ImageView) findViewById(R.id.iv_bottom_cir3);
		if (navCircle1 != null) {
			// The first dot starts selected to match page 0, which the pager shows first.
			navCircle1.setBackgroundResource(R.drawable.nav_circle_sed);
		}
		ViewPager guidePager = (ViewPager) findViewById(R.id.mViewpager);
		guidePager.setOnPageChangeListener(this);
		// one ImageView per drawable
		List<View> guideViews=new ArrayList<View>();
		for (int i = 0; i < guidePics.length; i++) {
			ImageView view=new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			guideViews.add(view);
		}
		guidePager.setAdapter(new GuidePagerAdapter(this, guideViews));
	}

	@Override
	public final void onPageSelected(int index) {
		if (index == 0) {
			if (navCircle1 != null) {
				navCircle1.setBackgroundResource(R.drawable.nav_circle_sed);
			}
			if (navCircle2 != null) {
				navCircle2.setBackgroundResource(R.drawable.nav_circle_bg);
			}
			if (navCircle3 != null) {
				navCircle3.setBackgroundResource(R.drawable.nav_circle_bg);
			}
		} else if (index == 1) {
			if (navCircle1 != null) {
				navCircle1.setBackgroundResource(R.drawable.nav_circle_bg);
			}
			if (navCircle2 != null) {
				navCircle2.setBackgroundResource(R.drawable.nav_circle_sed);
			}
			if (navCircle3 != null) {
				navCircle3.setBackgroundResource(R.drawable.nav_circle_bg);
			}
		} else if (index == 2) {
			if (navCircle1 != null) {
				navCircle1.setBackgroundResource(R.drawable.nav_circle_bg);
			}
			if (navCircle2 != null) {
				navCircle2.setBackgroundResource(R.drawable.nav_circle_bg);
			}
			if (navCircle3 != null) {
				navCircle3.setBackgroundResource(R.drawable.nav_circle_sed);
			}
		}

	}

	/**
	 * Scroll progress and scroll state changes are ignored.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
