package com.galrifen.gmyl.util;

import android.os.Handler;

/**
 * Callback for a Tencent share request. Any non-null result counts as success, whatever its
 * content.
 */
final class TencentRequestCallback implements com.tencent.weibo.sdk.android.c.a_2 {
	
    private final Handler handler;

    TencentRequestCallback(ShareHelper sharehelper, Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void a(Object obj)
	{
		com.tencent.weibo.sdk.android.b.e j;
		// Casting fails with ClassCastException if the SDK passes any other type.
		j = (com.tencent.weibo.sdk.android.b.e)obj;
		if(j!=null){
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
