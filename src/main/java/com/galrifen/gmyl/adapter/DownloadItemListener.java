/*
 * Handles taps on a gif row whose item id is 0 and which has no small image. When the item has a
 * download url, ShareHelper shows its download confirm dialog with that url. Otherwise a non-empty
 * link url is opened with an ACTION_VIEW intent in a new task. With neither url, the tap does
 * nothing.
 */
package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;

final class DownloadItemListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final BookInfo item;

	DownloadItemListener(ContentAdapter adapter, BookInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		String url = item.getDownloadUrl();
		String link = item.getLinkUrl();
		// The download url takes precedence when both urls are set.
		if (!TextUtils.isEmpty(url)) {
			ShareHelper.showDownloadDialog(adapter.fragment.getActivity(),
					adapter.fragment.getResources().getString(
							R.string.app_download_confirm), url);
		} else if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(link)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(link));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.fragment.startActivity(intent);
		}
	}
}
