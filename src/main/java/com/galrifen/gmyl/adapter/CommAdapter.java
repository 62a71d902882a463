/*
 * Backs a ListView of comment rows, each showing an avatar, a nickname and the comment text from
 * an UpdateInfo item. The adapter keeps its own list: setItems clears it and copies the given
 * items in, and addItems appends to it. getView reuses rows through a ViewHolder stored as the
 * row's tag, then asks the ImageLoader for the avatar. The avatar ImageView is tagged with the
 * same key that is passed to the loader, which lets CommImageCallback find the row again in the
 * ListView once the bitmap arrives.
 */
package com.galrifen.gmyl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.model.UpdateInfo;
import com.galrifen.gmyl.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class CommAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	ListView listView;

	public CommAdapter(Context context, ListView listView) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new ImageLoader();
		imageLoader.setDefaultPlaceholder();
		this.listView = listView;
	}

	/**
	 * Returns null instead of throwing for an out-of-range position, so getView leaves that row
	 * unbound and getItem hands back null.
	 */
	private UpdateInfo getItemAt(int position) {
		try {
			if (items != null) {
				return (UpdateInfo) items.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final List getItems() {
		return items;
	}

	public final void setItems(List items) {
		// A null argument leaves the current items in place rather than clearing them.
		if (items == null || this.items == null)
			return;
		this.items.clear();
		this.items.addAll(items);
	}

	public final void addItems(List items) {
		if (items == null || this.items == null)
			return;
		this.items.addAll(items);
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.comm_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_comm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UpdateInfo comment = getItemAt(position);
		if (comment != null) {
			String content = comment.getContent();
			String nickname = comment.getNickName();
			String iconurl = comment.getHeadUrl();
			// Empty fields are skipped, so a recycled row keeps the previous item's text in that
			// field.
			if (!TextUtils.isEmpty(content)) {
				holder.comment.setText(content);
			}
			if (!TextUtils.isEmpty(nickname)) {
				holder.name.setText(nickname);
			}
			// Fall back to the id when there is no icon url
			String defid = TextUtils.isEmpty(iconurl) ? (comment.getId() + "")
					: iconurl;
			// The callback looks the view up by this tag, so a row rebound to another item no
			// longer matches the old key. For example, an empty icon url and id 42 give the key
			// "42".
			holder.icon.setTag(defid);
			if (imageLoader != null && !TextUtils.isEmpty(defid)) {
				imageLoader.display(defid, holder.icon, null, "", context,
						new CommImageCallback(this));
			}
		}
		return convertView;
	}
}
