package com.galrifen.gmyl.widget;

import android.widget.AbsListView;

/**
 * A scroll listener set through XListView.setOnScrollListener that XListView checks for while
 * the header or footer moves.
 */
public interface ScrollCallback extends AbsListView.OnScrollListener {
}
