/*
 * Runs on the handler's looper thread and turns message codes into view updates: filling or
 * appending adapter items, advancing currPage, toggling load-more, and showing toasts and the
 * marquee. Each loader-result code ends by stopping the list's refresh and load-more indicators
 * and stamping the header time, so each loader message also closes the spinner its load started.
 * The marquee and share cases leave the indicators alone.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Toast;

import com.galrifen.gmyl.model.BookInfo;

import java.util.List;

/**
 * Applies loader and share results to the fragment's views.
 */
final class HomeHandler extends Handler {
	final HomeFragment fragment;
	HomeHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case HomeFragment.msgMarquee:
				// The text comes from the activity's marqueeMessage and is parsed as HTML.
				// LinkMovementMethod makes its links tappable.
				if (!TextUtils.isEmpty(((MainActivity) fragment.getActivity()).marqueeMessage)) {
					if (fragment.marqueeLayout != null) {
						fragment.marqueeLayout.setVisibility(View.VISIBLE);
					}
					fragment.marqueeText.setText(Html.fromHtml(((MainActivity) fragment.getActivity()).marqueeMessage));
					fragment.marqueeText.setMovementMethod(LinkMovementMethod.getInstance());
					fragment.marqueeText.init();
				} else {
					if (fragment.marqueeLayout != null) {
						fragment.marqueeLayout.setVisibility(View.GONE);
					}
				}
				break;
			// 1123193, 1123194 and 1123196 are not among the fragment's constants. These cases
			// only show toasts.
			case 1123193:
				Toast.makeText(fragment.getActivity(), R.string.share_ok, Toast.LENGTH_LONG).show();
				break;
			case 1123194:
				String msgStr = "";
				try {
					// A non-String obj is caught and leaves the message empty, which gives the
					// plain error toast.
					msgStr = (String) msg.obj;
				} catch (Exception e) {
				}
				if (!TextUtils.isEmpty(msgStr)) {
					Toast.makeText(fragment.getActivity(), new StringBuilder().append(fragment.getResources().getString(R.string.share_error)).append(":").append(
							msgStr).toString(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(fragment.getActivity(), R.string.share_error, Toast.LENGTH_LONG).show();
				}
				break;
			case 1123196:
				Toast.makeText(fragment.getActivity(), R.string.weibo_auth_error, Toast.LENGTH_LONG).show();
				break;
			case HomeFragment.msgFirstLoaded:
				// The ad bar follows the activity's showAd flag on every first-page result.
				if (((MainActivity) fragment.getActivity()).showAd) {
					if (fragment.adsLayout != null) {
						fragment.adsLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (fragment.adsLayout != null) {
						fragment.adsLayout.setVisibility(View.GONE);
					}
				}
				try {
					List<BookInfo> items = (List<BookInfo>) msg.obj;
					if (items != null && !items.isEmpty()) {
						// Reset then increment, so the next load-more asks for page 2 whatever the
						// page was before.
						fragment.currPage = 1;
						fragment.currPage++;
						fragment.listView.enablePullLoad(true);
						fragment.adapter.setItems(items);
						fragment.adapter.notifyDataSetChanged();
					} else {
						// An empty first page keeps the existing items; only msgEmpty clears them.
						Toast.makeText(fragment.getActivity(), R.string.load_empty, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (fragment.listView != null) {
						fragment.listView.stopRefresh();
						fragment.listView.stopLoadMore();
						fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
					}
				} catch (Exception e) {
				}
				break;
			case HomeFragment.msgMoreLoaded:
				try {
					List<BookInfo> items = (List<BookInfo>) msg.obj;
					if (items != null && !items.isEmpty()) {
						// currPage advances only for a non-empty page, so after an empty reply the
						// next pull asks for the same page again.
						fragment.currPage++;
						fragment.adapter.addItems(items);
						fragment.adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(fragment.getActivity(), R.string.load_empty, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (fragment.listView != null) {
						fragment.listView.stopRefresh();
						fragment.listView.stopLoadMore();
						fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
					}
				} catch (Exception e) {
				}
				break;
			case HomeFragment.msgNetError:
				Toast.makeText(fragment.getActivity(), R.string.net_error_tragain, Toast.LENGTH_LONG).show();
				try {
					if (fragment.listView != null) {
						fragment.listView.stopRefresh();
						fragment.listView.stopLoadMore();
						fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
					}
				} catch (Exception e) {
				}
				break;
			case HomeFragment.msgPositionUpdate:
				try {
					int position = msg.arg1;
					List<BookInfo> items = (List<BookInfo>) msg.obj;
					if (items != null && !items.isEmpty()) {
						fragment.listView.enablePullLoad(true);
						fragment.adapter.setItems(items);
						fragment.adapter.notifyDataSetChanged();
						// The selection is shifted by one from the returned position, the same
						// offset onItemLongClick subtracts.
						fragment.listView.setSelection(position + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (fragment.listView != null) {
						fragment.listView.stopRefresh();
						fragment.listView.stopLoadMore();
						fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
					}
				} catch (Exception e) {
				}
				break;
			case HomeFragment.msgToast:
				// A null or empty message shows no toast but still stops the indicators.
				String info = (String) msg.obj;
				if (!TextUtils.isEmpty(info)) {
					Toast.makeText(fragment.getActivity(), info, Toast.LENGTH_LONG).show();
				}
				try {
					if (fragment.listView != null) {
						fragment.listView.stopRefresh();
						fragment.listView.stopLoadMore();
						fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
					}
				} catch (Exception e) {
				}
				break;
			case HomeFragment.msgEmpty:
				// Nothing more: load-more is turned off. An empty first page (arg1 1) also clears the
				// items; after a next page they are kept.
				if (fragment.adapter != null) {
					if (msg.arg1 == 1 && fragment.adapter.getItems() != null) {
						fragment.adapter.getItems().clear();
					}
					fragment.adapter.notifyDataSetChanged();
				}
				fragment.listView.enablePullLoad(false);
				Toast.makeText(fragment.getActivity(), R.string.load_empty, Toast.LENGTH_LONG).show();
				try {
					if (fragment.listView != null) {
						fragment.listView.stopRefresh();
						fragment.listView.stopLoadMore();
						fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
	}
}
