/*
 * Fetches a later page of comments for a dataId on a worker thread and reports back through
 * JokeCommActivity's handler. The base URL is resolved the same way as for the first page: the
 * saved preference, else ApiConfig.baseUrl. Status 0 posts the items as 99 so they are appended,
 * status 1 posts 203, and a status above 1 posts 201 with the server message. No response, or no
 * parsed result, posts 200.
 */
package com.galrifen.jokes;

import android.os.Message;
import android.text.TextUtils;

import com.galrifen.gmyl.model.Catalog;
import com.galrifen.gmyl.model.UpdateInfo;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.List;

final class FetchPageThread extends Thread {
	final JokeCommActivity activity;
	private final int maxId;
	private final int dataId;
	private final int page;
	
	FetchPageThread(JokeCommActivity activity, int maxId, int dataId, int page){
		this.activity = activity;
		this.maxId = maxId;
		this.dataId = dataId;
		this.page = page;
	}
	
	public final void run(){
		String baseUrl = SharedPrefs.getBaseUrl(activity.getApplicationContext());
		if(TextUtils.isEmpty(baseUrl))
			baseUrl = ApiConfig.baseUrl;
		// For example, maxId 57, dataId 8 and page 2 append
		// "m=comment&do=listData&maxid=57&dataID=8&page=2" to the base URL.
		String result = HttpRequests.getText(activity.getApplicationContext(),baseUrl+"m=comment&do=listData&maxid="+maxId+"&dataID="+dataId+"&page="+page);
		if(!TextUtils.isEmpty(result)){
			Catalog resultInfo = ShareHelper.getInstance().parseCommentList(result);
			if(resultInfo != null){
				int status = resultInfo.getStatus();
				String msg = resultInfo.getMessage();				
				if(status == 1){					
					activity.handler.sendEmptyMessage(203);
				}else if(status > 1){
					Message message = new Message();
					message.what = 201;
					message.obj = msg;
					activity.handler.sendMessage(message);
				}else if(status == 0){	
					List<UpdateInfo> items = resultInfo.getItems();
					if(items != null){
						Message message = new Message();
						message.what = 99;
						message.obj = items;
						activity.handler.sendMessage(message);									
					}							
				}
			}else{
				activity.handler.sendEmptyMessage(200);
			}
		}else{
			activity.handler.sendEmptyMessage(200);
		}
	}
}
