/*
 * Receives, on the main thread, the results that FetchFirstPageThread and FetchPageThread post,
 * and applies them to JokeCommActivity's adapter, page counter, list and empty view. Code 100
 * replaces the items and resets page to 1, and 99 appends a page and increments page. Codes 200 to
 * 203 report network errors, server messages, no comments and an empty page. Every case except 201
 * ends with finishLoading, so the loading indicators stop.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrifen.gmyl.model.UpdateInfo;

import java.util.List;

final class CommentHandler extends Handler {
	final JokeCommActivity activity;
	
	CommentHandler(JokeCommActivity activity){
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {	
		switch(msg.what){
			// Pull-to-load is switched on only when a batch holds 10 or more items; a shorter
			// batch leaves it as it was.
			case 99:
				try{
					List<UpdateInfo> ls = (List<UpdateInfo>) msg.obj;
					if(ls != null && !ls.isEmpty() && activity.adapter != null){
						if(activity.listView != null&&ls.size()>=10){
							activity.listView.enablePullLoad(true);
						}
						// page is incremented only after a non-empty batch, so an empty reply
						// keeps the same page number for the next request.
						activity.page ++ ;			
						activity.adapter.addItems(ls);					
						activity.adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(activity.getApplicationContext(), R.string.load_empty, Toast.LENGTH_LONG).show();
					}					
				}catch(Exception e){
				}
				activity.finishLoading();
				break;
			case 100:
				try{
					List<UpdateInfo> ls = (List<UpdateInfo>) msg.obj;
					if(ls != null && !ls.isEmpty() && activity.adapter != null){
						activity.page = 1;
						if(activity.listView != null&&ls.size()>=10){
							activity.listView.enablePullLoad(true);
						}					
						activity.adapter.setItems(ls);
						activity.adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(activity.getApplicationContext(), R.string.load_empty, Toast.LENGTH_LONG).show();
					}					
				}catch(Exception e){
				}
				activity.finishLoading();
				break;
			case 200:
				Toast.makeText(activity.getApplicationContext(), R.string.net_error_tragain, Toast.LENGTH_LONG).show();
				activity.finishLoading();
				break;
			// 201 carries the server's message text in obj; empty text shows nothing, and this
			// case does not call finishLoading.
			case 201:
				String msgContent = (String)msg.obj;
				if(!TextUtils.isEmpty(msgContent)){					
					Toast.makeText(activity.getApplicationContext(), msgContent, Toast.LENGTH_LONG).show();
				}
				break;			
			// 202 empties the adapter, hides the list and shows the empty view, so comments shown
			// before do not stay on screen.
			case 202:
				if(activity.adapter != null&&activity.adapter.getItems()!=null){
					activity.adapter.getItems().clear();
					activity.adapter.notifyDataSetChanged();
				}
				if(activity.listView != null)
					activity.listView.setVisibility(View.GONE);
				if(activity.emptyView != null)
					activity.emptyView.setVisibility(View.VISIBLE);
				Toast.makeText(activity.getApplicationContext(), R.string.comm_empty, Toast.LENGTH_LONG).show();
				activity.finishLoading();
				break;
			case 203:
				Toast.makeText(activity.getApplicationContext(), R.string.load_empty, Toast.LENGTH_LONG).show();
				activity.finishLoading();
				break;
		}
	}	
	
}
