/*
 * Keeps views and jokes in step for JokePagerAdapter, with one extra loading page always last.
 * Selecting that page calls loadJokes, which resets the loading page's widgets and starts a
 * JokeListLoadThread. When a page arrives, onLoadFinished moves the loading page behind the new
 * joke pages and posts 103 to MessageHandler. currentPage and maxId are the paging state passed to
 * each load, and finish hands the state back to the caller.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrifen.gmyl.util.SharedPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the home list's jokes ("jokes", opened at "pos"). The last page is a loading page
 * that fetches the next page ("currPage", "maxid", sort "currJoke") when reached. Leaving returns
 * the page number, position and the grown list to HomeFragment as result 300.
 */
public class DetailHomeJokeActivity extends Activity implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	JokePagerAdapter adapter;
	LayoutInflater inflater;
	Handler handler = new MessageHandler(this);
	/**
	 * One detail_joke_item per joke, in the order of jokes, and the loading page at loadingIndex.
	 */
	List views = new ArrayList();
	List jokes;
	int loadingIndex;
	/**
	 * Widgets of the loading page. They stay null until they are set, and loadJokes checks each
	 * one.
	 */
	TextView loadingLabel;
	ProgressBar progressBar;
	Button actionButton;
	/**
	 * Next page to request; MessageHandler adds 1 after each new page.
	 */
	int currentPage;
	/**
	 * The maxid from the intent, 0 when absent. It is sent with every page request.
	 */
	int maxId;
	SortMode loadMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_joke_pager);
		inflater = getLayoutInflater();
		// A copy, so the pages added here do not change the home list until it takes the result.
		jokes = new ArrayList((List) getIntent().getSerializableExtra("jokes"));
		currentPage = getIntent().getIntExtra("currPage", 1);
		maxId = getIntent().getIntExtra("maxid", 0);
		loadMode = (SortMode) getIntent().getSerializableExtra("currJoke");
		// The joke pages are built before the loading page is added, so with 20 jokes they sit at
		// 0 to 19 and the loading page at 20.
		for (int i = 0; i < jokes.size(); i++) {
			views.add(inflater.inflate(R.layout.detail_joke_item, null));
		}
		// The loading page keeps only its label, progress bar and retry button.
		View loadingPage = inflater.inflate(R.layout.detail_joke_item, null);
		loadingPage.findViewById(R.id.layout_detail_content).setVisibility(View.GONE);
		loadingPage.findViewById(R.id.layout_bottom_view).setVisibility(View.GONE);
		((View) loadingPage.findViewById(R.id.btn_write_comm).getParent()).setVisibility(View.GONE);
		views.add(loadingPage);
		loadingIndex = views.size() - 1;
		findViewById(R.id.btn_title_back).setOnClickListener(new CloseClickListener(this));
		View tipView = findViewById(R.id.detail_joke_tip);
		if (SharedPrefs.isShowDlHelpDialog(this)) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setOnClickListener(new HideTipClickListener(this, tipView));
		}
		viewPager = (ViewPager) findViewById(R.id.detail_joke_pager);
		adapter = new JokePagerAdapter(this, this, views, jokes);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}

	/**
	 * Shows the loading page's progress again and fetches the page on a worker thread.
	 */
	final void loadJokes(int page, int maxId) {
		if (loadingLabel != null)
			loadingLabel.setText(R.string.loading);
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		if (actionButton != null)
			actionButton.setVisibility(View.GONE);
		// The widgets change before the thread starts, so the page shows its loading state before
		// the request goes out.
		new JokeListLoadThread(this, page, maxId).start();
	}

	/**
	 * Callers pass countView before loadingView; CommentLoadTask takes loadingView, listView, countView.
	 */
	static void loadComments(DetailHomeJokeActivity activity, String dataId, TextView countView, TextView loadingView, ListView listView, Button moreButton) {
		new CommentLoadTask(activity, dataId, loadingView, listView, countView, moreButton).execute();
	}

	/**
	 * After a page arrived: the loading page moves behind the pages just added, and handler code
	 * 103 rebuilds the pager.
	 */
	static void onLoadFinished(DetailHomeJokeActivity activity) {
		// With 20 jokes the loading page sits at 20. If 10 new pages were added after it at
		// 21..30, remove(20) shifts them to 20..29, and the loading page is appended again at 30.
		activity.views.add(activity.views.remove(activity.loadingIndex));
		activity.loadingIndex = activity.views.size() - 1;
		activity.handler.sendEmptyMessage(103);
	}

	@Override
	public void onPageSelected(int position) {
		// This fires every time the loading page becomes current, so swiping away and back to it
		// tries the load again.
		if (position == loadingIndex) {
			loadJokes(currentPage, maxId);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Back and the title's back button both end here.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("currPage", currentPage);
		// Joke pages come first, so the pager index matches the index in jokes. It equals
		// jokes.size() when leaving from the loading page.
		data.putExtra("pos", viewPager.getCurrentItem());
		data.putExtra("jokes", (Serializable) jokes);
		setResult(300, data);
		super.finish();
	}
}
