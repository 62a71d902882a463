/*
 * Drives an XListView of comments. onRefresh starts FetchFirstPageThread, and onLoadMore starts
 * FetchPageThread with lastId and the next page number. CommentHandler updates page and lastId
 * from the results. finishLoading stops both list indicators and sets the header's time text. The
 * write-comment button hands the joke to CommentClickListener.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galrifen.gmyl.adapter.CommAdapter;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.widget.XListView;
import com.galrifen.gmyl.widget.XListViewListener;

/**
 * Comment list of one joke ("JokeBean"). The first page loads on open and on refresh, later pages
 * on load more; the number of comments shown goes back with "currPos" as result 35.
 */
public class JokeCommActivity extends Activity implements XListViewListener {
	CommAdapter adapter;
	XListView listView;
	View emptyView;
	Handler handler = new CommentHandler(this);
	/**
	 * Last page shown: CommentHandler sets 1 after the first page and adds 1 after each more page.
	 */
	int page = 1;
	/**
	 * Id of the newest comment of the first page, sent as maxid with each more page.
	 */
	int lastId;
	private BookInfo joke;
	/**
	 * The caller's list position, sent back unchanged with the count.
	 */
	private int currPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joke_comm_view);
		joke = (BookInfo) getIntent().getSerializableExtra("JokeBean");
		currPos = getIntent().getIntExtra("currPos", 0);
		findViewById(R.id.btn_title_back).setOnClickListener(new JokeCommCloseClickListener(this));
		findViewById(R.id.btn_write_comm).setOnClickListener(new CommentClickListener(this, joke));
		emptyView = findViewById(R.id.joke_comm_empty);
		listView = (XListView) findViewById(R.id.xListView);
		listView.setListener(this);
		// CommentHandler turns load more on once a page brings 10 or more comments.
		listView.enablePullLoad(false);
		listView.showHeader();
		adapter = new CommAdapter(this, listView);
		listView.setAdapter(adapter);
		// Shows the refresh state first, then loads the first page directly.
		listView.startRefresh();
		onRefresh();
	}

	@Override
	public final void onRefresh() {
		new FetchFirstPageThread(this, joke.getId()).start();
	}

	@Override
	public final void onLoadMore() {
		// After the first page (page 1), this asks for page 2 and sends the first page's newest id
		// as maxid.
		new FetchPageThread(this, lastId, joke.getId(), page + 1).start();
	}

	final void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setHeaderTime(getString(R.string.just));
	}

	/**
	 * Back and the close button both end here, so either returns the count.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("currPos", currPos);
		// This is the adapter's row count, meaning the comments loaded so far.
		data.putExtra("commCount", adapter.getCount());
		setResult(35, data);
		super.finish();
	}
}
