package com.galrifen.jokes;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 查看大图点击监听器
 */
final class ImageViewerOpenListener implements View.OnClickListener {
	final CommentPagerAdapter owner;
	private final String imageUrl;
	private final int width;
	private final int height;

	ImageViewerOpenListener(CommentPagerAdapter commentPagerAdapter, String bigUrl,
			int bigWidth, int bigHeight) {
		this.owner = commentPagerAdapter;
		this.imageUrl = bigUrl;
		this.width = bigWidth;
		this.height = bigHeight;
	}

	@Override
	public void onClick(View v) {
		// Opens the viewer only for a non-empty URL. Width and height are passed as received; the
		// caller supplies imageWidth and imageHeight.
		if (!TextUtils.isEmpty(imageUrl)) {
			Intent intent = new Intent(owner.context, ShowImgActivity.class);
			intent.putExtra("requrl", imageUrl);
			intent.putExtra("bigImgW", width);
			intent.putExtra("bigImgH", height);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
