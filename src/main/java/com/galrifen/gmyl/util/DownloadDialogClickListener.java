/*
 * Starts an APK download once the download dialog's button is pressed. Which button was pressed is
 * not checked.
 */
package com.galrifen.gmyl.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 下载确认：以文件名（不含扩展名）为键开始下载
 */
final class DownloadDialogClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String url;

	DownloadDialogClickListener(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = ShareHelper.getFileName(url);
		int dot = name.lastIndexOf('.');
		// For a URL ending in app-1.2.apk the key is app-1.2; a name with no dot is used whole.
		String key = dot < 0 ? name : name.substring(0, dot);
		new ApkDownloadTask(context, key).execute(new String[] { url });
	}
}
