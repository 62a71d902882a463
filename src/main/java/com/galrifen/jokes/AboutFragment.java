/*
 * Builds the about screen: it inflates the about layout, sends clicks on the menu button to a
 * MenuClickListener, shows the package's version name, and in onStart resizes the header image to
 * the full screen width. Each of the other lifecycle overrides only calls through to the
 * superclass.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AboutFragment extends Fragment {
	private View aboutImage;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's XML layout params are not
		// resolved against container.
		View view=inflater.inflate(R.layout.about_view, null);
		view.findViewById(R.id.btn_showmenu).setOnClickListener(
				new MenuClickListener(this));
		aboutImage=view.findViewById(R.id.iv_about_view);
		TextView versionView=(TextView) view.findViewById(R.id.tv_version);
		try {
			// If the package lookup fails, the stack trace is printed and the version text stays
			// as the layout set it.
			versionView.setText("Version : "+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
	@Override
	public final void onStart() {
		super.onStart();
		// aboutImage is set only in onCreateView; before that this does nothing.
		if(aboutImage!=null){
			int width=this.getResources().getDisplayMetrics().widthPixels;
			// The height is the width divided by 2.1, truncated: a 1080-pixel-wide screen gives an
			// image of 1080 by 514.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, (int)(width/2.1));
			aboutImage.setLayoutParams(params);
			
		}
	}
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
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
