/*
 * Runs on a background thread, measures the GMYL/Cache folder under the SD card path and deletes
 * it once it passes the size limit. Any failure is only printed, so the app carries on without
 * cleanup.
 */
package com.galrifen.jokes;

import com.galrifen.gmyl.util.ShareHelper;

import java.io.File;

final class CacheCleanThread extends Thread {
	final MainActivity activity;
	
	CacheCleanThread(MainActivity activity){
		this.activity = activity;
	}
	
	public final void run(){
		try{
			String cacheDir = String.valueOf(ShareHelper.getInstance().getSdCardPath())+"/GMYL/Cache";
			File folderFile = new File(cacheDir);
			long size = ShareHelper.getInstance().getFolderSize(folderFile);
			// clear the cache once it grows past 500 MB
			if(size > 500l * 1024 * 1024)
				ShareHelper.getInstance().deleteFileOrDir(String.valueOf(ShareHelper.getInstance().getSdCardPath())+"/GMYL/Cache");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
