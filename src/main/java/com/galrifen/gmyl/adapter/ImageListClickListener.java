/*
 * Opens ShowImgActivity in a new task for a full-size still image, passing its url, width and
 * height as extras. An empty url turns the tap into a no-op.
 */
package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.ShowImgActivity;

final class ImageListClickListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final String url;
	private final int height;
	private final int width;

	/**
	 * Parameters run width then height, the reverse of the field order; callers must keep that
	 * order.
	 */
	ImageListClickListener(ContentAdapter adapter, String url, int width, int height) {
		this.adapter = adapter;
		this.url = url;
		this.height = height;
		this.width = width;
	}

	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(adapter.fragment.getActivity(),
					ShowImgActivity.class);
			intent.putExtra("", url);
			intent.putExtra("", width);
			intent.putExtra("", height);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.fragment.startActivity(intent);
		}
	}
}
