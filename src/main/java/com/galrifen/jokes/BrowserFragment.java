package com.galrifen.jokes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Hosts a WebView page and its loading dialog. Every other override here only calls through to
 * super.
 */
public final class BrowserFragment extends Fragment {

	ProgressDialog progressDialog;

	@Override
	public final View a(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.taobao, null);
		View btshowmenu = view.findViewById(R.id.btn_showmenu);
		btshowmenu.setOnClickListener(new ShowMenuClickListener(this));
		// The dialog is indeterminate and cancelable. PageFinishedClient dismisses it once a page
		// finishes loading.
		progressDialog = ProgressDialog.show(c(), b(R.string.info_lable), 
				b(R.string.system_loading), true, true);
		
		WebView webView = (WebView) view.findViewById(R.id.webView1);
		webView.setWebViewClient(new UrlOverrideClient(this));
		webView.setWebViewClient(new PageFinishedClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// Loading is asynchronous, so the view is returned before the page finishes.
		webView.loadUrl("http://r.m.taobao.com/m3?p=YOUR_TAOBAO_PID&c=1043");
			
		return view;
	}

	@Override
	public final void a(Activity activity) {
		super.a(activity);
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}

	@Override
	public final void b(Bundle outState) {
		super.b(outState);
	}

	@Override
	public final void k() {
		super.k();
	}

	@Override
	public final void m() {
		super.m();
	}

	@Override
	public final void n() {
		super.n();
	}

	@Override
	public final void o() {
		super.o();
	}

	@Override
	public final void p() {
		super.p();
	}

	@Override
	public final void r() {
		super.r();
	}

}
