/*
 * Adapts a list of SpinnerItem objects to a spinner using the platform's simple spinner row. It
 * keeps its own list instead of ArrayAdapter's, so getCount, getItem and getView all read items.
 * getItem returns the text string, not the SpinnerItem, and every position reports id 0.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class WriteJokeSpinnerAdapter extends ArrayAdapter {
	
	private List items;
	private Activity context;
	
	final WriteJokeCommActivity activity;
	
	public WriteJokeSpinnerAdapter(WriteJokeCommActivity writeJokeCommActivity, Activity activity, List<SpinnerItem> items) {
		super(activity, android.R.layout.simple_spinner_item);
		this.activity = writeJokeCommActivity;
		this.items = items;
		this.context = activity;
	}
	
	public final List getItems() {
		return items;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items != null ? ((SpinnerItem)items.get(position)).text : null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call. When text is null or empty, the TextView is left
		// as inflated.
		View view = context.getLayoutInflater().inflate(android.R.layout.simple_spinner_item,null);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		final String text = ((SpinnerItem)items.get(position)).text;
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		}
		return view;
	}
}
