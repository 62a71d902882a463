/*
 * Handles the sign-in callbacks: a() and b() each open the Authorize activity in a new task, while
 * a(c) hands the fields of the result to j.a under fixed keys, asks ShareHelper to load the user
 * info and shows a success toast.
 */
package com.galrifen.gmyl.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galrifen.jokes.R;
import com.tencent.weibo.sdk.android.component.Authorize;

final class SsoAuthListener implements com.tencent.weibo.sdk.android.component.sso.b {

	private final ShareHelper shareHelper;
	private final Context context;

    SsoAuthListener(ShareHelper shareHelper, Context context)
    {
        super();
        this.shareHelper = shareHelper;
        this.context = context;
    }

	@Override
    public final void a()
    {
        Intent intent = new Intent(context, Authorize.class);
        // Intent.FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }

    @Override
    public final void a(com.tencent.weibo.sdk.android.component.sso.c authResult)
    {
    	// Each value goes to j.a under its own key; EXPIRES_IN is the numeric field turned into
    	// text, and CLIENT_ID comes from getProperty("APP_KEY") on the object that j.a() returns.
    	com.tencent.weibo.sdk.android.a.b.j.a(context, "ACCESS_TOKEN", authResult.a);
    	com.tencent.weibo.sdk.android.a.b.j.a(context, "EXPIRES_IN", String.valueOf(authResult.b));
		com.tencent.weibo.sdk.android.a.b.j.a(context, "OPEN_ID", authResult.d);
		com.tencent.weibo.sdk.android.a.b.j.a(context, "CLIENT_ID",
				com.tencent.weibo.sdk.android.a.b.j.a().getProperty("APP_KEY"));
		// AUTHORIZETIME is in whole seconds, so a clock of 12345678 ms gives 12345.
		com.tencent.weibo.sdk.android.a.b.j.a(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis()/1000l));
		shareHelper.loadTencentUserInfo(context);
		Toast.makeText(context, R.string.weibo_auth_sucuess, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void b()
    {
        Intent intent = new Intent(context, Authorize.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    
}
