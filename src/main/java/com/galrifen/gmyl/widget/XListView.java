/*
 * A ListView that adds a pull-down header and a pull-up footer. Touch moves resize them with a
 * damping of 1.8, and a release past a threshold starts a refresh or a load through
 * XListViewListener. A shared Scroller then animates whichever view scrollTarget names back into
 * place. The refreshing and loading flags block a second refresh or load until stopRefresh or
 * stopLoadMore clears them. The list registers itself as its own scroll listener to track
 * totalItemCount, and it forwards each event to any listener a caller has set.
 */
package com.galrifen.gmyl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.galrifen.jokes.R;

/**
 * 可定义头尾样式的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
  /**
   * -1 means no touch is being tracked; the first event of a gesture then records its raw Y.
   */
  private float lastTouchY;
  private AbsListView.OnScrollListener scrollListener;
  private Scroller scroller;
  private XListViewListener listener;
  RelativeLayout headerContent;
  private TextView headerTime; 
  int headerHeight;
  private XListViewHeader headerView;
  private XListViewFooter footerView;
  private boolean pullLoadEnabled;
  private boolean pullRefreshEnabled;
  private boolean refreshing;
  private boolean loading;
  private boolean footerAdded;
  private int totalItemCount;
  /**
   * 0 makes computeScroll drive the header height, and any other value drives the footer pull
   * height.
   */
  private int scrollTarget;

  public XListView(Context context) {
    super(context);
    this.lastTouchY = -1.0F;
    this.pullRefreshEnabled = true;
    this.refreshing = false;
    this.footerAdded = false;
    initView(context);
  }

  public XListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.lastTouchY = -1.0F;
    this.pullRefreshEnabled = true;
    this.refreshing = false;
    this.footerAdded = false;
    initView(context);
  }

  public XListView(Context context, AttributeSet attrs,
                   int defStyle) {
    super(context, attrs, defStyle);
    this.lastTouchY = -1.0F;
    this.pullRefreshEnabled = true;
    this.refreshing = false;
    this.footerAdded = false;
    initView(context);
  }

  private void initView(Context context) {
    this.scroller = new Scroller(context,
        new DecelerateInterpolator());
    // Calls super so the list itself gets scroll events; the overridden setOnScrollListener only
    // stores a caller's listener.
    super.setOnScrollListener(this);
    this.headerView = new XListViewHeader(context);
    this.headerContent = ((RelativeLayout) this.headerView
        .findViewById(R.id.xlistview_header_content));
    this.headerTime = ((TextView) this.headerView
        .findViewById(R.id.xlistview_header_time));
    addHeaderView(this.headerView);
    this.footerView = new XListViewFooter(context);
    headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
  }
  
  private void invokeScrollListener() {
   if ((this.scrollListener instanceof ScrollCallback)) {
    AbsListView.OnScrollListener callback = this.scrollListener;
   }
  }

  private void recoverHeader() {
   int height = this.headerView.getVisibleHeight();
   // Nothing happens when the header is closed, or when a refresh is running and the header is no
   // taller than headerHeight.
   if ((height != 0) && ((!this.refreshing) || (height > this.headerHeight))) {
    int target = 0;
    if (this.refreshing) {
     boolean pastThreshold = height > this.headerHeight;
     target = 0;
     if (pastThreshold) {
      target = this.headerHeight;
     }
    }
    this.scrollTarget = 0;
    // During a refresh the header settles at headerHeight, otherwise at 0: with headerHeight 200
    // and a height of 300 while refreshing, it scrolls from 300 by -100 over 400 ms.
    this.scroller.startScroll(0, height, 0, target - height, 400);
    invalidate();
   }
  }

  final void startLoadMore() {
   this.loading = true;
   this.footerView.setState(2);
   if (this.listener != null) {
    this.listener.onLoadMore();
   }
  }

  public final void showHeader() {
   this.pullRefreshEnabled = true;
   if (!this.pullRefreshEnabled) {
    this.headerContent.setVisibility(View.INVISIBLE);
    return;
   }
   this.headerContent.setVisibility(View.VISIBLE);
  }

  public final void setListener(XListViewListener listener) {
   this.listener = listener;
  }

  public final void setHeaderTime(String time) {
   this.headerTime.setText(time);
  }

  public final void enablePullLoad(boolean enabled) {
   this.pullLoadEnabled = enabled;
   if (!this.pullLoadEnabled) {
    this.footerView.hide();
    this.footerView.setOnClickListener(null);
    return;
   }
   this.loading = false;
   this.footerView.show();
   this.footerView.setState(0);
   this.footerView.setOnClickListener(new FooterClickListener(this));
  }

  public final void stopRefresh() {
   // Clearing refreshing first lets recoverHeader close the header all the way to 0.
   this.refreshing = false;
   recoverHeader();
  }

  public final void stopLoadMore() {
   // A call when no load is running changes nothing.
   if (this.loading) {
    this.loading = false;
    this.footerView.setState(0);
    return;
   }
  }

  public void computeScroll() {
   if (this.scroller.computeScrollOffset()) {
    // Each frame applies the Scroller's current Y to one view and posts another invalidate until
    // the animation ends.
    if (this.scrollTarget == 0) {
     this.headerView.setVisibleHeight(this.scroller.getCurrY());
    } else {
     this.footerView.setPullHeight(this.scroller.getCurrY());
    }
    postInvalidate();
    invokeScrollListener();
   }
   super.computeScroll();
  }

  public final void startRefresh() {
   invokeScrollListener();
   // Opens the header to headerHeight, or to 200 px if that is not yet positive; it neither sets
   // refreshing nor calls onRefresh.
   if (this.headerHeight <= 0) {
    this.headerView.setVisibleHeight(200);
   } else {
    this.headerView.setVisibleHeight(this.headerHeight);
   }
   if (this.pullRefreshEnabled) {
    this.headerView.setState(2);
   }
   setSelection(0);
  }

  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
   this.totalItemCount = totalItemCount;
   if (this.scrollListener != null) {
    this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
        totalItemCount);
   }
  }

  public void onScrollStateChanged(AbsListView view,
                                   int scrollState) {
   if (this.scrollListener != null) {
    this.scrollListener.onScrollStateChanged(view, scrollState);
   }
  }

  public boolean onTouchEvent(MotionEvent ev) {
   float pull;
   if (this.lastTouchY == -1.0F) {
    this.lastTouchY = ev.getRawY();
   }
   switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
     this.lastTouchY = ev.getRawY();
     break;
    case MotionEvent.ACTION_MOVE:
     float deltaY = ev.getRawY() - this.lastTouchY;
     this.lastTouchY = ev.getRawY();
     if ((getFirstVisiblePosition() == 0)
         && ((this.headerView.getVisibleHeight() > 0) || (deltaY > 0.0F))) {
      // The header grows by the finger move divided by 1.8: a 90 px drag down adds 50 px, and a
      // move up shrinks it while it is open.
      pull = deltaY / 1.8F;
      this.headerView.setVisibleHeight((int) pull + this.headerView.getVisibleHeight());
      if ((this.pullRefreshEnabled) && (!this.refreshing)) {
       if (this.headerView.getVisibleHeight() > this.headerHeight) {
        this.headerView.setState(1);
       } else {
        this.headerView.setState(0);
       }
      }
      // setSelection(0) keeps the list pinned at its first row while the header is being pulled.
      setSelection(0);
      invokeScrollListener();
     } else if ((getLastVisiblePosition() == this.totalItemCount - 1)
         && ((this.footerView.getPullHeight() > 0) || (deltaY < 0.0F))) {
      // The footer branch mirrors the header with the sign flipped: a 108 px drag up adds 60 px,
      // which passes the 50 px threshold.
      pull = -deltaY / 1.8F;
      int pullHeight = (int) pull + this.footerView.getPullHeight();
      if ((this.pullLoadEnabled) && (!this.loading)) {
       if (pullHeight > 50) {
        this.footerView.setState(1);
       } else {
        this.footerView.setState(0);
       }
      }
      this.footerView.setPullHeight(pullHeight);
     }
     break;
    // Any action other than down or move, such as up or cancel, ends the gesture and settles the
    // header and the footer.
    default:
     this.lastTouchY = -1.0F;
     if (getFirstVisiblePosition() == 0) {
      if ((this.pullRefreshEnabled) && (!this.refreshing)
          && (this.headerView.getVisibleHeight() > this.headerHeight)) {
       // A refresh starts only when the header was pulled past headerHeight and none is running.
       this.refreshing = true;
       this.headerView.setState(2);
       if (this.listener != null) {
        this.listener.onRefresh();
       }
      }
      recoverHeader();
     }
     // The footer always animates back to 0. A load starts only if it was pulled past 50 px and
     // none is running.
     if (getLastVisiblePosition() == this.totalItemCount - 1) {
      if ((this.pullLoadEnabled) && (!this.loading) && (this.footerView.getPullHeight() > 50)) {
       startLoadMore();
      }
      int pullHeight = this.footerView.getPullHeight();
      if (pullHeight > 0) {
       this.scrollTarget = 1;
       // scrollTarget 1 makes computeScroll animate the footer pull height, here over 400 ms.
       this.scroller.startScroll(0, pullHeight, 0, -pullHeight, 400);
       invalidate();
      }
     }
     break;
   }
   return super.onTouchEvent(ev);
  }

  public void setAdapter(ListAdapter adapter) {
   // footerAdded keeps the footer from being added twice when an adapter is set again.
   if (!this.footerAdded) {
    this.footerAdded = true;
    addFooterView(this.footerView);
   }
   super.setAdapter(adapter);
  }

  public void setOnScrollListener(AbsListView.OnScrollListener l) {
   // Only stored: onScroll and onScrollStateChanged forward to it, and calling super here would
   // replace the list's own listener.
   this.scrollListener = l;
  }
 }
