/*
 * Dialog button listener that blanks the five values stored by the setSina* preference setters and
 * clears WebView cookies. It then has AuthWeiBoActivity refresh its login display and shows a
 * confirmation toast.
 */
package com.galrifen.jokes;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.galrifen.gmyl.util.SharedPrefs;

final class WeiboLogoutListener implements android.content.DialogInterface.OnClickListener {

	final AuthWeiBoActivity activity;
    
    WeiboLogoutListener(AuthWeiBoActivity authWeiBoActivity) {
    	activity = authWeiBoActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
			SharedPrefs.setSinaExpiresIn(activity.getApplicationContext(),"");
			SharedPrefs.setSinaAccessToken(activity.getApplicationContext(),"");
			SharedPrefs.setSinaSession(activity.getApplicationContext(),"");
			SharedPrefs.setSinaHeadUrl(activity.getApplicationContext(),"");
			SharedPrefs.setSinaNickname(activity.getApplicationContext(),"");
			// createInstance must come first, because CookieSyncManager.getInstance throws when no
			// instance exists. removeAllCookie then clears every cookie held for the app's
			// WebViews, not only one site's.
			CookieSyncManager.createInstance(activity.getApplicationContext());        
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeAllCookie();
			activity.refreshLoginStatus();
			Toast.makeText(activity.getApplicationContext(), R.string.weibo_auth_destory, Toast.LENGTH_LONG).show();
	}
}
