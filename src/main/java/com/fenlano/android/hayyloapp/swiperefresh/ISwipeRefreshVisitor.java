/*
 * Drives a swipe-refresh layout once visit has bound it: showing or ending the spinner, querying
 * it, and enabling the gesture.
 */
package com.fenlano.android.hayyloapp.swiperefresh;

public interface ISwipeRefreshVisitor {
    void visit(ISwipeRefresh swipeRefresh);
    void showRefreshing();
    void endRefreshing();
    boolean isShowingRefreshing();
    void enableSwipeRefreshLayout(boolean enable);
}
