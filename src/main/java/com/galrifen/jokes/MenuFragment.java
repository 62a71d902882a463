/*
 * Side menu that inflates menu_view, handles every button click itself, and keeps exactly one of
 * the home, taobao, favorite, settings and about buttons selected. Each navigation case selects
 * its own button, clears the other four, then asks the host to show the matching fragment. The
 * store button opens this app's market page instead. The host must be a MainActivity, because
 * getActivity() is cast to it.
 */
package com.galrifen.jokes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class MenuFragment extends Fragment implements View.OnClickListener {
	private Button btnHome;
	private Button btnTaobao;
	private Button btnFav;
	private Button btnSet;
	private Button btnAbout;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root is not attached to container here; the fragment
		// manager adds it.
		View rootView = inflater.inflate(R.layout.menu_view, null);
		rootView.findViewById(R.id.btn_to_market).setOnClickListener(this);
		btnHome = (Button) rootView.findViewById(R.id.btn_to_home_joke);
		btnTaobao = (Button) rootView.findViewById(R.id.btn_to_taobao);
		btnFav = (Button) rootView.findViewById(R.id.btn_to_fav_joke);		
		btnSet = (Button) rootView.findViewById(R.id.btn_to_set_joke);
		btnAbout = (Button) rootView.findViewById(R.id.btn_to_about);
		// Home starts selected; taobao and about keep whatever state the layout gives them.
		if (btnHome != null) {
			btnHome.setSelected(true);			
		}
		if (btnFav != null) {
			btnFav.setSelected(false);
		}
		if(btnSet!= null){
			btnSet.setSelected(false);
		}
		btnHome.setOnClickListener(this);
		btnTaobao.setOnClickListener(this);
		btnFav.setOnClickListener(this);		
		btnSet.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public final void onClick(View v) {
		// Dispatch uses v.getId(), and a view whose id is not listed is ignored.
		switch(v.getId()){
			case R.id.btn_to_home_joke:
				if (btnHome != null)
					btnHome.setSelected(true);
				if (btnTaobao != null)
					btnTaobao.setSelected(false);
				if (btnFav != null){
					btnFav.setSelected(false);
				}
				if(btnSet!= null){
					btnSet.setSelected(false);
				}
				if(btnAbout!= null){
					btnAbout.setSelected(false);
				}
				((MainActivity) getActivity()).showHomeFragment();
				break;
			case R.id.btn_to_taobao:
				if (btnHome != null)
					btnHome.setSelected(false);
				if (btnTaobao != null)
					btnTaobao.setSelected(true);
				if (btnFav != null){
					btnFav.setSelected(false);
				}
				if(btnSet!= null){
					btnSet.setSelected(false);
				}
				if(btnAbout!= null){
					btnAbout.setSelected(false);
				}
				Log.v("MyTag", "选择框1");
				((MainActivity) getActivity()).showBrowserFragment();
				break;
			case R.id.btn_to_fav_joke:
				if (btnHome != null)
					btnHome.setSelected(false);
				if (btnTaobao != null)
					btnTaobao.setSelected(false);
				if (btnFav != null){
					btnFav.setSelected(true);
				}
				if(btnSet!= null){
					btnSet.setSelected(false);
				}
				if(btnAbout!= null){
					btnAbout.setSelected(false);
				}
				((MainActivity) getActivity()).showFavoriteFragment();
				break;			
			case R.id.btn_to_set_joke:
				if (btnHome != null)
					btnHome.setSelected(false);
				if (btnTaobao != null)
					btnTaobao.setSelected(false);
				if (btnFav != null){
					btnFav.setSelected(false);
				}
				if(btnSet!= null){
					btnSet.setSelected(true);
				}
				if(btnAbout!= null){
					btnAbout.setSelected(false);
				}
				((MainActivity) getActivity()).showSettingsFragment();
			
				break;
			// About selects its own button first, but ends in the same one-selected state as the
			// other cases.
			case R.id.btn_to_about:
				if(btnAbout!= null){
					btnAbout.setSelected(true);
				}
				if (btnTaobao != null)
					btnTaobao.setSelected(false);
				if (btnHome != null)
					btnHome.setSelected(false);
				if (btnFav != null){
					btnFav.setSelected(false);
				}
				if(btnSet!= null){
					btnSet.setSelected(false);
				}
				((MainActivity) getActivity()).showAboutFragment();
				break;
			// The URI is built from the running package name, so it always opens this app's own
			// listing.
			case R.id.btn_to_market:
				Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				// If no app handles ACTION_VIEW for this URI, startActivity throws
				// ActivityNotFoundException, which is caught so the menu keeps working.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
				} catch (ActivityNotFoundException e) {
					// no app store on this device
					e.printStackTrace();
				}
				break;
		}		
	}	
}
