/*
 * Caches one comment row's avatar, name and text views so CommAdapter can rebind recycled rows
 * without looking them up again.
 */
package com.galrifen.gmyl.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final CommAdapter adapter;
	ImageView icon;
	TextView name;
	TextView comment;

	ViewHolder(CommAdapter adapter) {
		this.adapter = adapter;
	}
}
