/*
 * Gives fragments a pull-to-refresh layout whose id each subclass supplies, and forwards the pull
 * gesture to the subclass's onRefresh. The spinner and the enabled state are then driven through
 * showRefreshing, endRefreshing and enableSwipeRefreshLayout, each of which does nothing until
 * initLayout has found the layout.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class AbsSwipeRefreshFragment extends BaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void initLayout(View rootView) {
        // The id must name a SwipeRefreshLayout inside rootView; otherwise the cast or the next
        // call fails.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(getSwipeRefreshLayoutWithId());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualified call is needed because, inside the anonymous listener, a plain
                // onRefresh() would call the listener's own method.
                AbsSwipeRefreshFragment.this.onRefresh();
            }
        });
    }

    protected abstract int getSwipeRefreshLayoutWithId();

    /**
     * Sets refreshing to true, so calling it shows the spinner.
     */
    @Override
    public void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void endRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isShowingRefreshing() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    @Override
    public void enableSwipeRefreshLayout(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    protected abstract void onRefresh();
}
