/*
 * Reports a share result to an optional handler: an error sends 1123194 with the error's message
 * as obj, a null or empty response sends 1123194 alone, and any other response sends 1123193.
 */
package com.galrifen.gmyl.util;

import android.os.Handler;
import android.os.Message;

final class WeiboRequestCallback implements com.weibo.sdk.android.net.g {
	
    private final Handler handler;

    WeiboRequestCallback(ShareHelper shareHelper, Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
    public final void a(com.weibo.sdk.android.j error)
    {
		error.printStackTrace();
		if (handler != null) {
			Message message = new Message();
			// share failed
			message.what = 1123194;
			message.obj = error.getMessage();
			handler.sendMessage(message);
		}
    }

    @Override
    public final void a(String response)
    {
	    // Any non-empty text counts as success; the body is not parsed.
	    if (response == null || "".equals(response)) {
	    	if (handler != null) {
	    		handler.sendEmptyMessage(1123194);
	    	}
	    } else {
	    	if (handler != null) {
	    		// share succeeded
	    		handler.sendEmptyMessage(1123193);
	    	}
	    }
    }
    
}
