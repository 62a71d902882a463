/*
 * Click handler that opens ShowImgActivity for one image, passing the small URL, the optional
 * request URL and the big image's width and height as extras.
 */
package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class ImageClickListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final String smallUrl;
	private final String requestUrl;
	private final int width;
	private final int height;

	ImageClickListener(CommentPagerAdapter commentPagerAdapter,
			String smallUrl, String requestUrl, int width,int height) {
		super();
		owner = commentPagerAdapter;
		this.smallUrl = smallUrl;
		this.requestUrl = requestUrl;
		this.width=width;
		this.height=height;
	}

	@Override
	public final void onClick(View view) {
		// A click does nothing when smallUrl is empty. requrl is added only when it is present,
		// and ShowImgActivity then falls back to smallUrl.
		if (!TextUtils.isEmpty(smallUrl)) {
			Intent intent = new Intent(owner.context,	ShowImgActivity.class);
			intent.putExtra("smallUrl", smallUrl);
			if (!TextUtils.isEmpty(requestUrl)) {
				intent.putExtra("requrl", requestUrl);
			}
			intent.putExtra("bigImgW", width);
			intent.putExtra("bigImgH", height);
			// With FLAG_ACTIVITY_NEW_TASK the start also works when owner.context is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
