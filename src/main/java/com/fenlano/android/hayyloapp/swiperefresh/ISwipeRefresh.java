/*
 * Lets a screen hand its swipe-refresh layout to a visitor, with pull gestures routed back to
 * onRefresh.
 */
package com.fenlano.android.hayyloapp.swiperefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface ISwipeRefresh {
    void accept(ISwipeRefreshVisitor swipeRefreshVisitor);
    SwipeRefreshLayout getSwipeRefreshLayout();
    void onRefresh();
}
