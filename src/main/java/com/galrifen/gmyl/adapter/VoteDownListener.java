/*
 * Sends a down vote for the item stored in the clicked button's tag, passing the adapter, whose
 * onComplete redraws the list, then closes the shared popup. Any exception, such as a failed cast
 * of the tag, is printed and the popup stays open.
 */
package com.galrifen.gmyl.adapter;

import android.view.View;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.task.UserRequests;

final class VoteDownListener implements View.OnClickListener {
	final ContentAdapter adapter;

	VoteDownListener(ContentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		try {
			BookInfo joke = (BookInfo) v.getTag();
			UserRequests.getInstance().voteBad(adapter.fragment.getActivity(), joke,
					adapter);
			if (adapter.popupWindow != null) {
				adapter.popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
