/*
 * Loads page 1 of the comments for one dataId on a worker thread and reports the outcome to
 * JokeCommActivity's handler. The base URL comes from preferences and falls back to
 * ApiConfig.baseUrl when it is empty; the query always sends maxid=0. Status 0 posts the items as
 * 100, status 1 posts 202, and a status above 1 posts 201 with the server message. A blank
 * response or a body that does not parse posts 200.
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

final class FetchFirstPageThread extends Thread {
	final JokeCommActivity activity;
	private final int dataId;
	
	FetchFirstPageThread(JokeCommActivity activity, int dataId){
		this.activity = activity;
		this.dataId = dataId;
	}
	
	public final void run(){	
		String baseUrl = SharedPrefs.getBaseUrl(activity.getApplicationContext());
		if(TextUtils.isEmpty(baseUrl))
			baseUrl = ApiConfig.baseUrl;
		String result = HttpRequests.getText(activity.getApplicationContext(),baseUrl+"m=comment&do=listData&maxid=0&dataID="+dataId+"&page=1");
		if(!TextUtils.isEmpty(result)){
			Catalog resultInfo = ShareHelper.getInstance().parseCommentList(result);
			if(resultInfo != null){
				int status = resultInfo.getStatus();
				String msg = resultInfo.getMessage();
				if(status == 1){
					//no comments: the handler drops the items shown before
					activity.handler.sendEmptyMessage(202);					
				}else if(status > 1){
					Message message = new Message();
					message.what = 201;
					message.obj = msg;
					activity.handler.sendMessage(message);
				}else if(status == 0){	
					List<UpdateInfo> items = resultInfo.getItems();
					if(items != null){
						try{
							if(items != null&&items.size()>0){
								// Stores the first item's id in activity.lastId from this worker
								// thread before posting; an empty list leaves lastId unchanged.
								activity.lastId = items.get(0).getId();
							}
						}catch(Exception e){
						}
						Message message = new Message();
						message.what = 100;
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
