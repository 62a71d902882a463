/*
 * Pages through prebuilt joke detail views and fills each page, when it is instantiated, from the
 * BookInfo at the same index in the jokes list. instantiateItem binds the text, vote counts,
 * favorite state and listeners, and starts comment loading through the activity. When the picture
 * setting is on, it also sizes and loads the joke image. The listener classes hold this adapter to
 * reach its context and activity. The adapter is also the OnCompleteListener given to vote
 * requests, and onComplete refreshes the activity's adapter; because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page.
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
 * 笑话详情Pager适配器
 */
final class CommentPagerAdapter extends android.support.v4.view.PagerAdapter implements
		OnCompleteListener {
	final DetailFavJokeActivity activity;
	Context context;
	/**
	 * Holds one page View per position. instantiateItem and destroyItem index into it, and its
	 * size is the page count.
	 */
	private List items;
	/**
	 * Holds the BookInfo entries matched to items by index. A page whose position is past the end
	 * of this list is still added, but left unfilled.
	 */
	private List jokes;
	/**
	 * Created once in the constructor and shared by every page's image load.
	 */
	private ImageLoader imageLoader;

	public CommentPagerAdapter(DetailFavJokeActivity activity, Context context,
			List items, List jokes) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		this.jokes = jokes;
		// Read once here and not updated afterwards, so all image sizing uses the width at
		// construction time.
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		imageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		// A null page list gives zero pages.
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// 每次都重新创建页面
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object comes back for a position on every call, so each call overwrites
		// the widgets and listeners set by the previous binding.
		View v = (View) items.get(position);
		final Button commWriteButton = (Button) v
				.findViewById(R.id.btn_write_comm);
		final Button commMoreButton = (Button) v
				.findViewById(R.id.btn_detail_more_comm);
		final TextView commCountView = (TextView) v
				.findViewById(R.id.tv_comm_count);
		final TextView loadLabel = (TextView) v
				.findViewById(R.id.tv_load_lable);
		final TextView titleView = (TextView) v.findViewById(R.id.tv_title);
		final TextView contentView = (TextView) v
				.findViewById(R.id.tv_content);
		final TextView dingMenu = (TextView) v.findViewById(R.id.tv_ding_menu);
		final TextView buryMenu = (TextView) v.findViewById(R.id.tv_bury_menu);
		final ImageView contentImg = (ImageView) v
				.findViewById(R.id.iv_content);
		final ProgressBar pb_imgdownload = (ProgressBar) v
				.findViewById(R.id.pb_imgdownload);
		final ProgressBar item_pb_imgdownload = (ProgressBar) v
				.findViewById(R.id.item_pb_imgdownload);
		final Button btnplayimg = (Button) v.findViewById(R.id.btn_play_img);
		final ListView commListView = (ListView) v
				.findViewById(R.id.mCommListView);
		final ImageButton favoriteButton = (ImageButton) v
				.findViewById(R.id.ibtn_favorite);
		final ImageButton shareButton = (ImageButton) v
				.findViewById(R.id.ibtn_share);
		// The bounds check keeps a null or shorter jokes list from throwing; the view is still
		// added to the container below.
		if (jokes != null && position < jokes.size()) {
			BookInfo item = (BookInfo) jokes.get(position);
			if (item != null) {
				int id = item.getId();
				int commCount = item.getCommentCount();
				String imageUrl = item.getImageUrl();
				// imageScale = imageHeight / imageWidth in float, e.g. 300 / 200 = 1.5. A zero denominator
				// gives Infinity or NaN, not an exception.
				int imageHeight = item.getImageHeight();
				int imageWidth = item.getImageWidth();
				String smallUrl = item.getSmallImageUrl();
				int smallImageHeight = item.getSmallImageHeight();
				int smallImageWidth = item.getSmallImageWidth();
				String title = item.getTitle();
				String content = item.getContent();
				int ding = item.getGoodCount();
				int bury = item.getBadCount();
				float imageScale = (float) imageHeight / imageWidth;
				float smallImageScale = (float) smallImageHeight / smallImageWidth;
				// An empty title or content leaves whatever text the reused view already shows.
				if (!TextUtils.isEmpty(title)) {
					titleView.setText(title);
				}
				if (!TextUtils.isEmpty(content)) {
					contentView.setText(content);
				}
				// A count of 12, for example, is shown as "(12)".
				commCountView.setText("(" + commCount + ")");
				// 写评论
				commWriteButton.setOnClickListener(new CommentWriteClickListener(this,item));
				// 查看评论
				commMoreButton.setOnClickListener(new JokeCommOpenListener(this,item));
				if (SharedPrefs.isFavId(context, id)) {
					favoriteButton.setSelected(true);
				} else {
					favoriteButton.setSelected(false);
				}
				// Starts comment loading for this joke id into the page's count, label, list and
				// more-button views.
				DetailFavJokeActivity.loadComments(activity, String.valueOf(id),
						commCountView, loadLabel, commListView, commMoreButton);
				// One stored flag enables or disables both vote menus, so a recorded vote locks
				// both ding and bury.
				boolean hasVoted = SharedPrefs.isDingId(context, id);
				dingMenu.setEnabled(!hasVoted);
				dingMenu.setText(String.valueOf(ding));
				dingMenu.setOnClickListener(new DingClickListener(this,item));
				buryMenu.setEnabled(!hasVoted);
				buryMenu.setText(String.valueOf(bury));
				buryMenu.setOnClickListener(new BuryClickListener(this,item));
				favoriteButton.setOnClickListener(new FavoriteClickListener(this, id,favoriteButton));
				shareButton.setOnClickListener(new DetailFavShareClickListener(this,content,title,imageUrl));
				// With the picture setting off, both the image and the play button are hidden.
				if (SharedPrefs.isShowPic(context)) {
					// 下载显示图片
					if (!TextUtils.isEmpty(smallUrl)) {
						String suffix = ShareHelper.getInstance()
								.getFileExtension(smallUrl);
						// Compared case-sensitively with "gif". smallUrl takes precedence over
						// imageUrl.
						if (!TextUtils.isEmpty(suffix)
								&& suffix.equals("gif")) {
							// gif动态图
							btnplayimg.setVisibility(View.VISIBLE);
							// The thumbnail branch passes the thumbnail's own height-to-width
							// ratio to the GIF screen.
							GifPreviewClickListener previewListener = new GifPreviewClickListener(this,id,smallUrl,imageUrl,smallImageScale);
							contentImg.setOnClickListener(previewListener);
							btnplayimg.setOnClickListener(previewListener);
						} else {
							btnplayimg.setVisibility(View.GONE);
							// A joke with id 0 gets a listener that does nothing, so its image
							// cannot be opened.
							if (id == 0) {
								contentImg.setOnClickListener(new NoOpSmallImageClickListener(this));
							} else {
								contentImg.setOnClickListener(new ImageClickListener(this,smallUrl,imageUrl,smallImageWidth,smallImageHeight));
							}
						}
						// Half the screen wide, with the height from smallImageScale. For example, a 720
						// px screen and smallImageScale 1.5 give 360 x 540.
						int newWidth = screenWidth / 2;
						int scaleHeight = (int) (newWidth * smallImageScale);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								newWidth, scaleHeight);
						lp.gravity = Gravity.CENTER;
						contentImg.setLayoutParams(lp);
						contentImg.setVisibility(View.VISIBLE);
						// The tag is set to the URL before loading starts; CommentImageCallback
						// resets it to "" once the bitmap arrives.
						contentImg.setTag(smallUrl);
						if (imageLoader != null) {
							// Loads the image through the shared loader with the "/GMYL/Cache"
							// directory, showing item_pb_imgdownload as its progress bar.
							imageLoader.display(smallUrl, contentImg,item_pb_imgdownload, "/GMYL/Cache", context,new CommentImageCallback(this));
						}

					} else if (!TextUtils.isEmpty(imageUrl)) {
						String suffix = ShareHelper.getInstance()
								.getFileExtension(imageUrl);
						if (!TextUtils.isEmpty(suffix)
								&& suffix.equals("gif")) {
							// gif动态图
							btnplayimg.setVisibility(View.VISIBLE);
							GifOpenClickListener openListener = new GifOpenClickListener(this,id,imageUrl,smallUrl,imageScale);
							contentImg.setOnClickListener(openListener);
							btnplayimg.setOnClickListener(openListener);
						} else {
							btnplayimg.setVisibility(View.GONE);
							if (id == 0) {
								contentImg.setOnClickListener(new NoOpImageClickListener(this));
							} else {
								contentImg.setOnClickListener(new ImageViewerOpenListener(this,imageUrl,imageWidth,imageHeight));
							}

						}
						// Full screen width minus 60 dp. For example, 720 px at density 2.0 gives
						// 600 px, and the height is 600 * imageScale.
						int newWidth = (int) (screenWidth - 60
								* context.getResources().getDisplayMetrics().density);
						int scaleHeight = (int) (newWidth * imageScale);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								newWidth, scaleHeight);
						lp.gravity = Gravity.CENTER;
						contentImg.setVisibility(View.VISIBLE);
						contentImg.setLayoutParams(lp);
						contentImg.setTag(imageUrl);
						// pb_imgdownload takes the image's size, while the loader is given
						// item_pb_imgdownload as its progress bar.
						pb_imgdownload.setLayoutParams(lp);
						if (imageLoader != null) {
							// The full-size image uses CommentFullImageCallback rather than the
							// thumbnail callback.
							imageLoader.display(imageUrl, contentImg,item_pb_imgdownload, "/GMYL/Cache", context,new CommentFullImageCallback(this));
						}
					} else {
						// With no thumbnail URL and no full-size URL, nothing is shown.
						contentImg.setVisibility(View.GONE);
						btnplayimg.setVisibility(View.GONE);
					}
				} else {
					contentImg.setVisibility(View.GONE);
					btnplayimg.setVisibility(View.GONE);
				}
			}
		}
		// Inserted at index 0 and returned itself, which isViewFromObject matches by identity.
		container.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view stored at this position instead of the object passed in; these are the
		// same View, because instantiateItem returns it.
		container.removeView((View) items.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	@Override
	public void onComplete() {
		// Runs when a vote request completes, because voteGood and voteBad receive this adapter.
		// It does nothing while the activity has no adapter set.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
