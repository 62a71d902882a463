/*
 * Opens ShowImgActivity for a still image, passing the small url as "smallUrl" and adding the full
 * url as "requrl" only when it is set, plus the small image's width and height. The tap does
 * nothing when the small url is empty, since that is the url the viewer is given first.
 */
package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.ShowImgActivity;

final class ImageClickListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final String smallUrl;
	private final String requestUrl;
	private final int imageWidth;
	private final int imageHeight;

	ImageClickListener(ContentAdapter adapter, String smallUrl, String requestUrl, int width, int height) {
		this.adapter = adapter;
		this.smallUrl = smallUrl;
		this.requestUrl = requestUrl;
		imageWidth = width;
		imageHeight = height;
	}

	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(smallUrl)) {
			Intent intent = new Intent(adapter.fragment.getActivity(),
					ShowImgActivity.class);
			intent.putExtra("smallUrl", smallUrl);
			if (!TextUtils.isEmpty(requestUrl))
				intent.putExtra("requrl", requestUrl);
			intent.putExtra("", imageWidth);
			intent.putExtra("", imageHeight);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.fragment.startActivity(intent);
		}
	}
}
