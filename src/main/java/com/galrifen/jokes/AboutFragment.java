package com.galrifen.jokes;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * About screen showing the app's version name and a banner image.
 */
public final class AboutFragment extends Fragment {
	private View aboutImage;
	
	@Override
	public final View a(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.about_view, null);
		view.findViewById(R.id.btn_showmenu).setOnClickListener(
				new MenuClickListener(this));
		aboutImage=view.findViewById(R.id.iv_about_view);
		TextView versionView=(TextView) view.findViewById(R.id.tv_version);
		try {
			// A failed package lookup is only logged; the version text stays as the layout set it.
			versionView.setText("Version : "+c().getPackageManager().getPackageInfo(c().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
	@Override
	public final void j() {
		super.j();
		// aboutImage is set only in a(LayoutInflater); before that this does nothing.
		if(aboutImage!=null){
			int width=this.d().getDisplayMetrics().widthPixels;
			// Full screen width at a 2.1:1 ratio, e.g. 1080 px wide gives 514 px tall.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, (int)(width/2.1));
			aboutImage.setLayoutParams(params);
			
		}
	}
	@Override
	public final void a(Activity activity) {
		super.a(activity);
	}
	@Override
	public final void a(Bundle bundle) {
		super.a(bundle);
	}
	@Override
	public final void b(Bundle bundle) {
		super.b(bundle);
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
