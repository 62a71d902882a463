/*
 * Deletes the GMYL/Cache folder on a worker thread every time it runs, then posts 303 so
 * MainHandler dismisses the activity's progress dialog.
 */
package com.galrifen.jokes;

import com.galrifen.gmyl.util.ShareHelper;

final class CacheDirThread extends Thread {
	final MainActivity activity;
	
	CacheDirThread(MainActivity activity){
		this.activity = activity;
	}
	
	public final void run(){
		ShareHelper.getInstance().deleteFileOrDir(String.valueOf(ShareHelper.getInstance().getSdCardPath())+"/GMYL/Cache");
		activity.handler.sendEmptyMessage(303);
	}

}
