/*
 * Opens ShareHelper's share popup anchored at the tapped view with the item's title, text and full
 * image url, handing over the adapter's handler. The tap is ignored when either the title or the
 * text is empty.
 */
package com.galrifen.gmyl.adapter;

import android.text.TextUtils;
import android.view.View;

import com.galrifen.gmyl.util.ShareHelper;

final class ShareClickListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final String content;
	private final String title;
	private final String imageUrl;

	ShareClickListener(ContentAdapter adapter, String content, String title,
			String imageUrl) {
		this.adapter = adapter;
		this.content = content;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
			ShareHelper.getInstance().showSharePopup(adapter.fragment.getActivity(),
					adapter.handler, v, title, content, imageUrl);
		}
	}
}
