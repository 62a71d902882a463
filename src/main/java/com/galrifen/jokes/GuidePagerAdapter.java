/*
 * Pages a list of ImageViews for the user guide. When page n is instantiated it gets the image
 * activity.guidePics[n]. Only the last page gets a GuideStartClickListener. instantiateItem
 * returns the view itself as the page key, so isViewFromObject matches by identity.
 */
package com.galrifen.jokes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

final class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
		private List views;
		
		final UserGuideActivity activity;
		
		public GuidePagerAdapter(UserGuideActivity userGuideActivity, List list) {	
			activity = userGuideActivity;
			views = list;
		}

		@Override
		public final int getCount() {
			return (views != null) ? views.size() : 0;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			ImageView view = null;
			try{
				// Any failure here, such as a non-ImageView entry or guidePics shorter than the
				// list, is caught and yields null for this position.
				view = (ImageView)views.get(position);
				container.addView(view, 0);
				view.setImageResource(activity.guidePics[position]);
				if((position+1)==views.size()) {
					view.setOnClickListener(new GuideStartClickListener(this));
				}else {
					view.setOnClickListener(null);
				}
			}catch(Exception e) {
				view = null;
			}
			return view;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			if(views!=null) {
				// Removes the list's view for this position rather than the passed object. The two
				// are the same object whenever instantiateItem succeeded.
				container.removeView((View)views.get(position));
			}
		}

	}
