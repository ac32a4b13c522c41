/*
 * Binds to one screen's SwipeRefreshLayout in visit, then drives that layout's spinner and enabled
 * state. Until visit has found a non-null layout, every other method does nothing, or reports
 * false.
 */
package com.fenlano.android.hayyloapp.swiperefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshController implements ISwipeRefreshVisitor {
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void visit(ISwipeRefresh swipeRefresh) {
        // Each visit replaces the stored layout, so later calls act on the most recently visited
        // screen; a screen with no layout leaves the controller inert.
        swipeRefreshLayout = swipeRefresh.getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefresh.onRefresh();
                }
            });
        }
    }

    @Override
    public void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void endRefreshing() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isShowingRefreshing() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    @Override
    public void enableSwipeRefreshLayout(boolean enable) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(enable);
    }

}
