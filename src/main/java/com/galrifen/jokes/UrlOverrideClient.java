/*
 * WebViewClient that keeps link navigation inside the WebView. It loads each requested URL itself
 * and returns true to mark the load as already handled.
 */
package com.galrifen.jokes;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlOverrideClient extends WebViewClient {
	
	final BrowserFragment fragment;
	
	UrlOverrideClient(BrowserFragment browserFragment) {
		fragment = browserFragment;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
