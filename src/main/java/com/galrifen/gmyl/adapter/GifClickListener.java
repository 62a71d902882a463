/*
 * Opens ShowGifActivity for an animated image, passing the full url as "requrl", the
 * height-to-width scale as "sscale", and the small url as "smallUrl" only when it is non-empty. An
 * empty full url makes the tap do nothing, and the activity is started in a new task.
 */
package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.ShowGifActivity;

final class GifClickListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final String url;
	private final String smallUrl;
	private final float scale;

	GifClickListener(ContentAdapter adapter, String url, String smallUrl,
			float scale) {
		this.adapter = adapter;
		this.url = url;
		this.smallUrl = smallUrl;
		this.scale = scale;
	}

	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(adapter.fragment.getActivity(),
					ShowGifActivity.class);
			intent.putExtra("requrl", url);
			if (!TextUtils.isEmpty(smallUrl))
				intent.putExtra("smallUrl", smallUrl);
			intent.putExtra("sscale", scale);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.fragment.startActivity(intent);
		}
	}
}
