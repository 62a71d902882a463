package com.galrifen.jokes;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;

/**
 * Click target for the whole content area of bookId 0 entries.
 */
final class DownloadOrOpenClickListener implements View.OnClickListener {
	final JokePagerAdapter adapter;
	private final BookInfo item;
	
	DownloadOrOpenClickListener(JokePagerAdapter adapter, BookInfo bookInfo) {
		this.adapter = adapter;
		item = bookInfo;
	}

	@Override
	public final void onClick(View view) {
		String downUrl = item.getDownloadUrl();
		String viewUrl = item.getLinkUrl();
		// A download URL takes precedence. The link URL opens in a viewer only when there is no
		// download URL. With neither, nothing happens.
		if(!TextUtils.isEmpty(downUrl))
			ShareHelper.showDownloadDialog(adapter.context, adapter.activity.getResources().getString(R.string.app_download_confirm), downUrl);
		else
			if(TextUtils.isEmpty(downUrl) && !TextUtils.isEmpty(viewUrl)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(viewUrl));
				adapter.activity.startActivity(intent);
			}
	}
}
