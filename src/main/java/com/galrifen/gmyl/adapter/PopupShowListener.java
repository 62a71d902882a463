/*
 * Fills the adapter's shared vote popup for one item and shows it above the tapped count view.
 * Both buttons get the item as their tag, so the vote listeners know which item to send. They show
 * the up and down counts captured when the row was bound. Both are disabled when
 * SharedPrefs.isDingId is true for the id.
 */
package com.galrifen.gmyl.adapter;

import android.view.Gravity;
import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.SharedPrefs;

final class PopupShowListener implements View.OnClickListener {
	final ContentAdapter adapter;
	private final int id;
	private final BookInfo item;
	private final int upCount;
	private final int downCount;

	PopupShowListener(ContentAdapter adapter, int id, BookInfo item,
			int upCount, int downCount) {
		this.adapter = adapter;
		this.id = id;
		this.item = item;
		this.upCount = upCount;
		this.downCount = downCount;
	}

	@Override
	public final void onClick(View v) {
		boolean isDing = SharedPrefs.isDingId(adapter.fragment.getActivity(), id);
		if (adapter.dingButton != null) {
			adapter.dingButton.setTag(item);
			adapter.dingButton.setText(upCount + "");

			adapter.dingButton.setEnabled(!isDing);
		}
		if (adapter.buryButton != null) {
			adapter.buryButton.setTag(item);
			adapter.buryButton.setText(downCount + "");

			adapter.buryButton.setEnabled(!isDing);
		}
		// 显示popupWindow以及显示的位置，用getLocationOnScreen 方法可以读取元素在手机屏幕的位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		if (adapter.popupWindow != null) {
			// The popup's top edge sits twice the view's height above it. For example, a view at y
			// 800 and 40 high gives y 720.
			adapter.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
					location[0], location[1] - v.getHeight() * 2);
		}
	}
}
