/*
 * Opens JokeCommActivity for one feed item, passing the BookInfo as "JokeBean" and its list
 * position as "currPos". Starting it through the fragment with request code 34 sends the result
 * back to that fragment.
 */
package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.view.View;

import com.galrifen.jokes.JokeCommActivity;
import com.galrifen.gmyl.model.BookInfo;

final class CommentClickListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final BookInfo item;
	private final int position;

	CommentClickListener(ContentAdapter adapter, BookInfo item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.getActivity(), JokeCommActivity.class);
		intent.putExtra("JokeBean", item);
		intent.putExtra("currPos", position);
		adapter.fragment.startActivityForResult(intent, 34);
	}
}
