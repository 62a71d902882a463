/*
 * Builds each page of the detail pager from a pre-inflated view and the joke at the same index.
 * The page at activity.loadingIndex is the loading page instead, and its label, progress bar and
 * retry button are handed to the activity so MessageHandler can update them. Every other page gets
 * its text, its vote, favorite, share and comment listeners, a comment load and an image load.
 * Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged re-runs this binding
 * for the attached pages.
 */
package com.galrifen.jokes;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ImageLoader;
import com.galrifen.gmyl.util.OnCompleteListener;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import java.util.List;

/**
 * Pager adapter whose pages are the views in items. jokes holds the BookInfo for the page at
 * the same index. Views are kept and re-instantiated, so every listener and visibility is set
 * again on each pass.
 */
final class JokePagerAdapter extends android.support.v4.view.PagerAdapter implements OnCompleteListener {
	/**
	 * The listeners built here read this context to start activities.
	 */
	Context context;
	/**
	 * Kept by reference, not copied. MessageHandler passes the activity's views and jokes lists,
	 * so pages it appends there show up here.
	 */
	private List items;
	private List jokes;
	/**
	 * Each adapter gets its own loader, so the rebuild in MessageHandler case 103 also starts a
	 * fresh one.
	 */
	private ImageLoader imageLoader;
	/**
	 * Read once in pixels, when the adapter is built.
	 */
	private int screenWidth;
	final DetailHomeJokeActivity activity;

	public JokePagerAdapter(DetailHomeJokeActivity activity, Context context, List items, List jokes) {
        this.activity = activity;
		this.context = context;
		this.items = items;
		this.jokes = jokes;
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		this.imageLoader = new ImageLoader();
	}

	@Override
	public final int getCount() {
		// Counts every page view, including the loading page, so it may exceed the number of
		// jokes.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = (View)items.get(position);
		// Refreshes the activity's references each time the loading page is instantiated. Until
		// then those fields stay whatever they were, and MessageHandler checks them for null.
		if(position == activity.loadingIndex) {
			activity.loadingLabel = (TextView)view.findViewById(R.id.tv_load_lable);
			activity.progressBar = (ProgressBar)view.findViewById(R.id.pb_load_more);
			activity.actionButton = (Button)view.findViewById(R.id.btn_retry_page);
		} else {
			Button writeCommBtn = (Button)view.findViewById(R.id.btn_write_comm);
			Button moreCommBtn = (Button)view.findViewById(R.id.btn_detail_more_comm);
			TextView loadingLabel = (TextView)view.findViewById(R.id.tv_load_lable);
			TextView titleText = (TextView)view.findViewById(R.id.tv_title);
			TextView contentText = (TextView)view.findViewById(R.id.tv_content);
			TextView commCountText = (TextView)view.findViewById(R.id.tv_comm_count);
			TextView voteUpText = (TextView)view.findViewById(R.id.tv_ding_menu);
			TextView voteDownText = (TextView)view.findViewById(R.id.tv_bury_menu);
			ImageView contentImg = (ImageView)view.findViewById(R.id.iv_content);
			ProgressBar imgLoadBar = (ProgressBar)view.findViewById(R.id.pb_imgdownload);
			ProgressBar itemImgLoadBar = (ProgressBar)view.findViewById(R.id.item_pb_imgdownload);
			Button imgShowBtn = (Button)view.findViewById(R.id.btn_play_img);
			ListView commentListView = (ListView)view.findViewById(R.id.mCommListView);
			ImageButton collectBtn = (ImageButton)view.findViewById(R.id.ibtn_favorite);
			ImageButton shareBtn = (ImageButton)view.findViewById(R.id.ibtn_share);
			View commentScreen = view.findViewById(R.id.layout_comm_view);
			View bottomScreen = view.findViewById(R.id.layout_bottom_view);
			View contentScreen = view.findViewById(R.id.layout_detail_content);
			// Pages past the end of jokes are added with their widgets unchanged.
			if(jokes != null && position < jokes.size()) {
				BookInfo bookInfo = (BookInfo)jokes.get(position);
				if(bookInfo != null) {
					int bookId = bookInfo.getId();
					int commReply = bookInfo.getCommentCount();
					String imgUrl = bookInfo.getImageUrl();
					int imageHeight = bookInfo.getImageHeight();
					int imageWidth = bookInfo.getImageWidth();
					String smallImgUrl = bookInfo.getSmallImageUrl();
					int smallImageHeight = bookInfo.getSmallImageHeight();
					int smallImageWidth = bookInfo.getSmallImageWidth();
					String title = bookInfo.getTitle();
					String content = bookInfo.getContent();
					int voteUpCount = bookInfo.getGoodCount();
					int voteDownCount = bookInfo.getBadCount();
					// Height over width as floats: an image 400 wide and 600 high gives 1.5, which
					// later scales the view height.
					float imageScale = (float)imageHeight / imageWidth;
					float smallImageScale = (float)smallImageHeight / smallImageWidth;
					if(!TextUtils.isEmpty(title)) {
						titleText.setText(title);
					}
					if(!TextUtils.isEmpty(content)) {
						contentText.setText(content);
					}
					// An id of 0 gets no comments, votes, favorites or sharing. Clicking its
					// content opens the download or link instead.
					if(bookId == 0) {
						commentScreen.setVisibility(View.GONE);
						bottomScreen.setVisibility(View.GONE);
						contentScreen.setOnClickListener(new DownloadOrOpenClickListener(this, bookInfo));
					} else {
						commentScreen.setVisibility(View.VISIBLE);
						bottomScreen.setVisibility(View.VISIBLE);
						// Clears a content listener the same view may hold from binding an id-0
						// joke earlier.
						contentScreen.setOnClickListener(null);
						commCountText.setText((new StringBuilder("(")).append(commReply).append(")").toString());
						writeCommBtn.setOnClickListener(new JokeActionClickListener(this, bookInfo));
						moreCommBtn.setOnClickListener(new JokeCommentClickListener(this, bookInfo));
						if(SharedPrefs.isFavId(context, bookId)) {
							collectBtn.setSelected(true);
						} else {
							collectBtn.setSelected(false);
						}
						// Starts a new comment load each time the page is instantiated, which
						// includes every notifyDataSetChanged.
						DetailHomeJokeActivity.loadComments(this.activity, (new StringBuilder(String.valueOf(bookId))).toString(), commCountText, loadingLabel, commentListView, moreCommBtn);
						// One SharedPrefs.isDingId check enables or disables the up and down vote
						// views together.
						boolean voteFlag = SharedPrefs.isDingId(context, bookId);
						voteUpText.setEnabled(!voteFlag);
						voteUpText.setText((new StringBuilder(String.valueOf(voteUpCount))).toString());
						voteUpText.setOnClickListener(new JokeVoteUpClickListener(this, bookInfo));
						voteDownText.setEnabled(!voteFlag);
						voteDownText.setText((new StringBuilder(String.valueOf(voteDownCount))).toString());
						voteDownText.setOnClickListener(new JokeVoteDownClickListener(this, bookInfo));
						collectBtn.setOnClickListener(new FavoriteToggleClickListener(this, bookId, collectBtn));
						shareBtn.setOnClickListener(new ShareClickListener(this, content, title, imgUrl));
					}
					// With pictures turned off in preferences, the image and the play button are
					// hidden whatever URLs the joke has.
					if(SharedPrefs.isShowPic(context)) {
						// A thumbnail URL takes precedence, and the full image URL is used only
						// when no thumbnail URL is present.
						if(!TextUtils.isEmpty(smallImgUrl)) {
							String postfix = ShareHelper.getFileExtension(smallImgUrl);
							// The extension must equal "gif" exactly, so the comparison is
							// case-sensitive.
							if(!TextUtils.isEmpty(postfix) && postfix.equals("gif")) {
								imgShowBtn.setVisibility(View.VISIBLE);
								// One listener instance serves both the image and the play button.
								MediaClickListener mediaClickListener = new MediaClickListener(this, bookId, contentScreen, smallImgUrl, imgUrl, smallImageScale);
								contentImg.setOnClickListener(mediaClickListener);
								imgShowBtn.setOnClickListener(mediaClickListener);
							} else {
								imgShowBtn.setVisibility(View.GONE);
								if(bookId == 0) {
									contentImg.setOnClickListener(new ProxyClickListener(this, contentScreen));
								} else {
									contentImg.setOnClickListener(new OpenImageWithThumbListener(this, smallImgUrl, imgUrl, smallImageWidth, smallImageHeight));
								}
							}
							// Half the screen width, with the height scaled by smallImageScale: 1080 px wide
							// with smallImageScale 1.5 gives 540 by 810.
							int imgWidth = screenWidth / 2;
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, (int)(smallImageScale * imgWidth));
							layoutParams.gravity = Gravity.CENTER;
							contentImg.setLayoutParams(layoutParams);
							contentImg.setVisibility(View.VISIBLE);
							// The tag holds the URL while loading, and ItemImageCallback resets it
							// once the bitmap arrives.
							contentImg.setTag(smallImgUrl);
							if(imageLoader != null) {
								// Thumbnails show progress in itemImgLoadBar. The full image path
								// below uses imgLoadBar instead.
								imageLoader.display(smallImgUrl, contentImg, itemImgLoadBar, "/GMYL/Cache", context, new ItemImageCallback(this));
							}
						} else if(!TextUtils.isEmpty(imgUrl)) {
							String postfix = ShareHelper.getFileExtension(imgUrl);
							if(!TextUtils.isEmpty(postfix) && postfix.equals("gif")) {
								imgShowBtn.setVisibility(View.VISIBLE);
								GifClickListener gifClickListener = new GifClickListener(this, bookId, contentScreen, imgUrl, smallImgUrl, imageScale);
								contentImg.setOnClickListener(gifClickListener);
								imgShowBtn.setOnClickListener(gifClickListener);
							} else {
								imgShowBtn.setVisibility(View.GONE);
								if(bookId == 0) {
									// ClickDelegate clicks contentScreen, whose listener for an
									// id-0 joke was set above to DownloadOrOpenClickListener.
									contentImg.setOnClickListener(new ClickDelegate(this, contentScreen));
								} else {
									contentImg.setOnClickListener(new OpenBigImageListener(this, imgUrl, imageWidth, imageHeight));
								}
							}
							// Screen width less 60 dp: 1080 px at density 3 gives 900, and imageScale 1.5
							// makes it 1350 high.
							int imgWidth = (int)(screenWidth - 60F * context.getResources().getDisplayMetrics().density);
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, (int)(imgWidth * imageScale));
							layoutParams.gravity = Gravity.CENTER;
							contentImg.setVisibility(View.VISIBLE);
							contentImg.setLayoutParams(layoutParams);
							contentImg.setTag(imgUrl);
							// The progress bar shares the same LayoutParams instance, so it covers
							// the area the image will take.
							imgLoadBar.setLayoutParams(layoutParams);
							if(imageLoader != null) {
								imageLoader.display(imgUrl, contentImg, imgLoadBar, "/GMYL/Cache", context, new JokeFullImageCallback(this));
							}
						} else {
							// Neither URL present: the image and the play button are hidden.
							contentImg.setVisibility(View.GONE);
							imgShowBtn.setVisibility(View.GONE);
						}
					} else {
						contentImg.setVisibility(View.GONE);
						imgShowBtn.setVisibility(View.GONE);
					}
				}
			}
		}
		// Adds the view at index 0 of the container.
		container.addView(view, 0);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged destroys and re-instantiates all
		// attached pages.
		return POSITION_NONE;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Any exception is ignored, for example an index past the end of items.
		try {
			container.removeView((View)items.get(position));
		} catch(Exception exception) {
		}
	}

	@Override
	public final void onComplete() {
		// Refreshes activity.adapter, which may be a newer adapter than this one after a rebuild
		// in MessageHandler.
		if(activity.adapter != null)
			activity.adapter.notifyDataSetChanged();
	}
}
