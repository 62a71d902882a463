/*
 * Turns a request result into a handler message: a non-null result sends 1123193, null sends
 * 1123194, and nothing is sent when no handler was given.
 */
package com.galrifen.gmyl.util;

import android.os.Handler;

final class TencentRequestCallback implements com.tencent.weibo.sdk.android.c.a_2 {
	
    private final Handler handler;

    TencentRequestCallback(ShareHelper shareHelper, Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void a(Object obj)
	{
		com.tencent.weibo.sdk.android.b.e result;
		result = (com.tencent.weibo.sdk.android.b.e)obj;
		if(result!=null){
			if (handler != null) {
				// share succeeded
				handler.sendEmptyMessage(1123193);
			}
		} else {
			if (handler != null) {
				// share failed
				handler.sendEmptyMessage(1123194);
			}
		}
	}
	
}
