/*
 * Shows the favourite jokes in a ViewPager, one inflated detail_joke_item page per joke, starting
 * at the position given in the intent. CommentPagerAdapter receives both the pages and the jokes.
 * Comment loads go through loadComments, which starts a DetailFavCommentLoadTask. The download
 * help tip appears only while SharedPrefs says so, and a tap on it goes to HideViewClickListener.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrifen.gmyl.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the favourite jokes ("jokes", opened at "pos"); no further pages are loaded.
 */
public class DetailFavJokeActivity extends Activity {
	CommentPagerAdapter adapter;
	/**
	 * DetailFavShareClickListener passes this handler to ShareHelper's share popup.
	 */
	Handler handler = new DetailFavShareHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_joke_pager);
		List jokes = (List) getIntent().getSerializableExtra("jokes");
		LayoutInflater inflater = getLayoutInflater();
		List views = new ArrayList();
		// One page per joke, so the page count equals jokes.size(); an empty list gives an empty
		// pager.
		for (int i = 0; i < jokes.size(); i++) {
			views.add(inflater.inflate(R.layout.detail_joke_item, null));
		}
		findViewById(R.id.btn_title_back).setOnClickListener(new DetailFavBackListener(this));
		findViewById(R.id.detail_joke_title).setOnClickListener(new DetailFavFinishListener(this));
		View tipView = findViewById(R.id.detail_joke_tip);
		if (SharedPrefs.isShowDlHelpDialog(this)) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setOnClickListener(new HideViewClickListener(this, tipView));
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.detail_joke_pager);
		adapter = new CommentPagerAdapter(this, this, views, jokes);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}

	/**
	 * Callers pass countView before loadingView; DetailFavCommentLoadTask takes loadingView, listView, countView.
	 */
	static void loadComments(DetailFavJokeActivity activity, String dataId, TextView countView, TextView loadingView, ListView listView, Button moreButton) {
		new DetailFavCommentLoadTask(activity, dataId, loadingView, listView, countView, moreButton).execute();
	}
}
