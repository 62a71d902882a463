/*
 * Backs the main feed ListView of BookInfo items, binding title, text, an up-vote count, a comment
 * count, favorite state and an optional image into each row. A single PopupWindow with ding and
 * bury buttons is built in the constructor and shared by all rows. PopupShowListener fills it for
 * the tapped item, and VoteUpListener or VoteDownListener send the vote, passing this adapter,
 * whose onComplete redraws the list. Images are sized from the item's stored dimensions and loaded
 * through ImageLoader, with the ImageView tagged by its url so the callbacks can find it again.
 * New click listeners are made on each bind, and an item id of 0 switches a row to
 * download-or-link handling.
 */
package com.galrifen.gmyl.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ImageLoader;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public final class ContentAdapter extends BaseAdapter implements
		com.galrifen.gmyl.util.OnCompleteListener {
	/**
	 * When set, taps on a row's center and top areas go here, with the row position stored as each
	 * view's tag.
	 */
	private View.OnClickListener itemClickListener;
	/**
	 * When true, getView hides the comment and favorite buttons on every row.
	 */
	private boolean hideActions = false;
	private List items = new ArrayList();
	private LayoutInflater inflater;
	/**
	 * Package-visible so the listener classes can reach the activity, the resources and
	 * startActivity through it.
	 */
	Fragment fragment;
	Handler handler;
	private int screenWidth;
	private ImageLoader imageLoader;
	ListView listView;
	/**
	 * One popup for the whole adapter; the buttons learn which item to vote on from the tag
	 * PopupShowListener sets each time it is shown.
	 */
	PopupWindow popupWindow;
	Button dingButton;
	Button buryButton;

	public ContentAdapter(Fragment fragment, Handler handler, ListView listView) {
		this.fragment = fragment;
		this.handler = handler;
		this.inflater = fragment.getActivity().getLayoutInflater();
		// Read once in pixels and used to size every row image.
		screenWidth = fragment.getResources().getDisplayMetrics().widthPixels;
		this.imageLoader = new ImageLoader();
		this.listView = listView;
		View popView = inflater.inflate(R.layout.ding_popview, null);
		dingButton = (Button) popView.findViewById(R.id.btn_ding);
		buryButton = (Button) popView.findViewById(R.id.btn_bury);

		dingButton.setOnClickListener(new VoteUpListener(this));
		buryButton.setOnClickListener(new VoteDownListener(this));

		popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Together these settings let a touch outside the popup, or the back key, close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Returns null instead of throwing when the position is out of range.
	 */
	public final BookInfo getItemAt(int position) {
		try {
			if (items != null) {
				return (BookInfo) items.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final List getItems() {
		return items;
	}

	public final void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
	}

	public final void setItems(List items) {
		// A null argument leaves the current items untouched.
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
	public final void onComplete() {
		this.notifyDataSetChanged();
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
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// A new row is inflated once and its views are cached in the holder; recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ItemViewHolder(this);
			convertView = inflater.inflate(R.layout.list_item, null);

			holder.contentImage = (ImageView) convertView
					.findViewById(R.id.iv_content);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_title_logo);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.countText = (TextView) convertView
					.findViewById(R.id.tv_ding_menu);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.btn_play_img);
			holder.shareButton = (ImageButton) convertView
					.findViewById(R.id.ibtn_share);
			holder.favoriteButton = (ImageButton) convertView
					.findViewById(R.id.ibtn_favorite);
			holder.commentButton = (Button) convertView
					.findViewById(R.id.ibtn_comm);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_pb_imgdownload);
			holder.contentView = convertView
					.findViewById(R.id.layout_content_center);
			holder.actionsView = convertView
					.findViewById(R.id.layout_content_top);
			holder.footerView = convertView
					.findViewById(R.id.layout_bottom_view);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		final BookInfo book = getItemAt(position);
		if (book != null) {
			int id = book.getId();
			int comm = book.getCommentCount();
			int ding = book.getGoodCount();
			int bury = book.getBadCount();
			String requrl = book.getImageUrl();

			int imageHeight = book.getImageHeight();
			int imageWidth = book.getImageWidth();
			String smallUrl = book.getSmallImageUrl();

			int smallImageHeight = book.getSmallImageHeight();
			int smallImageWidth = book.getSmallImageWidth();

			String title = book.getTitle();
			String content = book.getContent();
			// Height over width, later multiplied by a display width. For example, a 400 wide by
			// 300 high image gives 0.75.
			final float imageScale = (float) imageHeight / (float) imageWidth;
			final float smallImageScale = (float) smallImageHeight / (float) smallImageWidth;
			// Without an item click listener, nothing is attached to these two areas.
			if (itemClickListener != null) {
				holder.contentView.setTag(position);
				holder.contentView.setOnClickListener(itemClickListener);

				holder.actionsView.setTag(position);
				holder.actionsView.setOnClickListener(itemClickListener);
			}
			// Items with id 0 hide the whole footer.
			if (id == 0) {
				holder.footerView.setVisibility(View.GONE);
			} else {
				holder.footerView.setVisibility(View.VISIBLE);
			}
			// Only the up count appears on the row; the down count is shown only in the popup.
			holder.countText.setText(ding + "");
			// Empty title or text is skipped, so a recycled row keeps its earlier value.
			if (!TextUtils.isEmpty(title)) {
				holder.titleText.setText(title);
			}
			if (!TextUtils.isEmpty(content)) {
				holder.contentText.setText(content);
			}
			if (hideActions) {
				holder.commentButton.setVisibility(View.GONE);
				holder.favoriteButton.setVisibility(View.GONE);
			} else {
				holder.commentButton.setVisibility(View.VISIBLE);
				holder.favoriteButton.setVisibility(View.VISIBLE);
			}
			// Favorite state is read on every bind and handed to FavoriteToggleListener together
			// with the id.
			boolean isfav = SharedPrefs.isFavId(fragment.getActivity(), id);
			if (isfav) {
				holder.favoriteButton.setSelected(true);
			} else {
				holder.favoriteButton.setSelected(false);
			}
			holder.countText.setOnClickListener(new PopupShowListener(this, id,
					book, ding, bury));
			holder.favoriteButton.setOnClickListener(new FavoriteToggleListener(
					this, isfav, id));
			holder.commentButton.setText(comm + "");
			holder.commentButton.setOnClickListener(new CommentClickListener(this,
					book, position));
			holder.shareButton.setOnClickListener(new ShareClickListener(
					this, content, title, requrl));

			// Tries the small image first, then the full image, and hides the image when neither
			// url is set; a "gif" extension also shows the play button.
			if (SharedPrefs.isShowPic(fragment.getActivity())) {
				if (!TextUtils.isEmpty(smallUrl)) {
					String postfix = ShareHelper.getInstance(
							).getFileExtension(smallUrl);
					if (!TextUtils.isEmpty(postfix)
							&& postfix.equals("gif")) {
						holder.downloadButton.setVisibility(View.VISIBLE);

						// Items with id 0 get download-or-link handling instead of a viewer.
						if (id == 0) {
							PromptDownloadListener dListener = new PromptDownloadListener(
									this, book);
							holder.downloadButton.setOnClickListener(dListener);
							holder.contentImage.setOnClickListener(dListener);
						} else {
							GifOpenListener gListener = new GifOpenListener(
									this, smallUrl, requrl, smallImageScale);
							holder.contentImage.setOnClickListener(gListener);
							holder.downloadButton.setOnClickListener(gListener);
						}
					} else {
						holder.downloadButton.setVisibility(View.GONE);

						if (id == 0) {
							LinkClickListener lClickListener = new LinkClickListener(
									this, book);
							holder.contentImage.setOnClickListener(lClickListener);
						} else {
							ImageClickListener iClickListener = new ImageClickListener(
									this, smallUrl, requrl, smallImageWidth, smallImageHeight);
							holder.contentImage.setOnClickListener(iClickListener);
						}
					}
					// The small image takes half the screen width. For example, a width of 1080
					// and a scale of 0.75 give 540 by 405.
					int pxWidth = screenWidth / 2;
					int pxHeight = (int) (pxWidth * smallImageScale);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pxWidth, pxHeight);
					holder.contentImage.setLayoutParams(params);
					holder.contentImage.setVisibility(View.VISIBLE);
					// The progress bar gets the same size as the image so it covers the same area.
					holder.progressBar.setLayoutParams(params);

					// The tag must equal the url before display is called, because the callback
					// finds the view by this tag.
					holder.contentImage.setTag(smallUrl);
					if (imageLoader != null) {
						imageLoader.display(smallUrl, holder.contentImage,
								holder.progressBar, "", fragment.getActivity(),
								new ListImageCallback(this));
					}
				} else if (!TextUtils.isEmpty(requrl)) {
					String postfix = ShareHelper.getInstance(
							).getFileExtension(requrl);
					if (!TextUtils.isEmpty(postfix)
							&& postfix.equals("gif")) {
						holder.downloadButton.setVisibility(View.VISIBLE);

						if (id == 0) {
							DownloadItemListener dlListener = new DownloadItemListener(
									this, book);
							holder.downloadButton.setOnClickListener(dlListener);
							holder.contentImage.setOnClickListener(dlListener);
						} else {
							GifClickListener gListener = new GifClickListener(
									this, requrl, smallUrl, imageScale);
							holder.contentImage.setOnClickListener(gListener);
							holder.downloadButton.setOnClickListener(gListener);
						}
					} else {
						holder.downloadButton.setVisibility(View.GONE);
						if (id == 0) {
							ItemDownloadFallbackListener fbListener = new ItemDownloadFallbackListener(
									this, book);
							holder.contentImage.setOnClickListener(fbListener);
						} else {
							ImageListClickListener clickListener = new ImageListClickListener(
									this, requrl, imageWidth, imageHeight);
							holder.contentImage.setOnClickListener(clickListener);
						}
					}
					// The full image spans the screen minus 60dp. For example, 1080px at density 3
					// gives 900, and a scale of 0.75 gives 675 high.
					int pxWidth = (int) (screenWidth - 60 * fragment
							.getResources().getDisplayMetrics().density);
					int pxHeight = (int) (pxWidth * imageScale);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pxWidth, pxHeight);
					holder.contentImage.setVisibility(View.VISIBLE);
					holder.contentImage.setLayoutParams(params);
					holder.contentImage.setTag(requrl);
					holder.progressBar.setLayoutParams(params);
					if (imageLoader != null) {
						imageLoader.display(requrl, holder.contentImage,
								holder.progressBar, "", fragment.getActivity(),
								new TextImageCallback(this));
					}
				} else {
					// With neither url, any image area and play button left from a recycled row
					// are hidden.
					holder.contentImage.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
				}
			} else {
				// Pictures are turned off in preferences, so the image area stays hidden.
				holder.contentImage.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
