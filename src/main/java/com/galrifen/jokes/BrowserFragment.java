/*
 * Hosts a WebView that loads a fixed mobile page with JavaScript and zoom turned on, next to a
 * button that asks the host activity to open its menu through ShowMenuClickListener. onCreateView
 * opens a loading ProgressDialog and stores it in progressDialog. PageFinishedClient later reads
 * that field and dismisses the dialog when the page finishes. The remaining lifecycle overrides
 * only pass through to Fragment.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class BrowserFragment extends Fragment {

	/**
	 * Package-private so PageFinishedClient can dismiss it. It is replaced each time onCreateView
	 * runs.
	 */
	ProgressDialog progressDialog;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.taobao, null);
		View btshowmenu = view.findViewById(R.id.btn_showmenu);
		btshowmenu.setOnClickListener(new ShowMenuClickListener(this));
		// The two trailing true arguments make the dialog indeterminate and cancelable, so the
		// user can close it before the page loads.
		progressDialog = ProgressDialog.show(getActivity(), getString(R.string.info_lable), 
				getString(R.string.system_loading), true, true);
		
		WebView webView = (WebView) view.findViewById(R.id.webView1);
		webView.setWebViewClient(new UrlOverrideClient(this));
		webView.setWebViewClient(new PageFinishedClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		webView.loadUrl("http://r.m.taobao.com/m3?p=YOUR_TAOBAO_PID&c=1043");
			
		return view;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onActivityCreated(Bundle outState) {
		super.onActivityCreated(outState);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

}
