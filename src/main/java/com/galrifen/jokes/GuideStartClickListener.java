/*
 * Leaves the guide for MainActivity, copying six fields of the adapter's UserGuideActivity into
 * intent extras under the keys shown, with showAd stored as "showAD". It then finishes the guide
 * so back does not return to it.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
	
	final GuidePagerAdapter adapter;
	
	GuideStartClickListener(GuidePagerAdapter guidePagerAdapter) {
		adapter = guidePagerAdapter;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.activity, MainActivity.class);
		intent.putExtra("hasNewVersion", adapter.activity.hasNewVersion);
		intent.putExtra("appLink", adapter.activity.appLink);
		intent.putExtra("intro", adapter.activity.intro);
		intent.putExtra("showAD", adapter.activity.showAd);
		intent.putExtra("showPic", adapter.activity.showPic);
		intent.putExtra("marqueeMsg", adapter.activity.marqueeMsg);
		adapter.activity.startActivity(intent);
		adapter.activity.finish();
	}
}
