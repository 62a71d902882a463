/*
 * WebViewClient that dismisses the fragment's loading dialog each time a page finishes, including
 * later navigations within the WebView.
 */
package com.galrifen.jokes;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedClient extends WebViewClient {
	
	final BrowserFragment fragment;
	
	PageFinishedClient(BrowserFragment browserFragment) {
		fragment = browserFragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if(fragment.progressDialog!=null) {
			fragment.progressDialog.dismiss();
		}
		super.onPageFinished(view, url);
	}

}
