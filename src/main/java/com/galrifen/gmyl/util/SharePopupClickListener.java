/*
 * Serves both buttons of the share popup. It closes the popup first, then picks the service by the
 * clicked view's ID and passes on the prepared text and image URL.
 */
package com.galrifen.gmyl.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.jokes.R;

/**
 * 分享弹出框的按钮：关闭弹出框，再分享到所选的微博
 */
final class SharePopupClickListener implements View.OnClickListener {

	private final ShareHelper shareHelper;
	private final PopupWindow popup;
	private final Activity activity;
	private final Handler handler;
	private final String content;
	private final String imageUrl;

	SharePopupClickListener(ShareHelper shareHelper, PopupWindow popup, Activity activity,
			Handler handler, String content, String imageUrl) {
		this.shareHelper = shareHelper;
		this.popup = popup;
		this.activity = activity;
		this.handler = handler;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onClick(View v) {
		popup.dismiss();
		// Any view other than the QQ button falls to the Sina branch.
		if (v.getId() == R.id.btn_share_qq) {
			shareHelper.shareToTencent(activity, handler, content, imageUrl);
		} else {
			shareHelper.shareToSina(activity, handler, content, imageUrl);
		}
	}
}
