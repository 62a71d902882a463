/*
 * On click, hides the given view with GONE so it takes no layout space, then calls
 * SharedPrefs.disableDlHelpDialog with the activity's application context.
 */
package com.galrifen.jokes;

import android.view.View;

import com.galrifen.gmyl.util.SharedPrefs;

final class HideViewClickListener implements android.view.View.OnClickListener {
	
	final DetailFavJokeActivity activity;
    
    private final View view;
    
    HideViewClickListener(DetailFavJokeActivity detailFavJokeActivity, View view) {
    	activity = detailFavJokeActivity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
    	view.setVisibility(View.GONE);
    	SharedPrefs.disableDlHelpDialog(activity.getApplicationContext());
    }
}
