/*
 * Keeps a GeneralSwipeRefreshLayout's pull-to-refresh enabled only while a RecyclerView shows its
 * first item fully or has no items, and re-checks this on every scroll.
 */
package com.fenlano.android.hayyloapp.util.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

public class SwipeRefreshLayoutToggleScrollListener extends RecyclerView.OnScrollListener {
    private GeneralSwipeRefreshLayout mSwipeLayout;

    /**
     * Applies the rule once at construction, so the layout starts in the right state before any
     * scroll happens.
     */
    public SwipeRefreshLayoutToggleScrollListener(GeneralSwipeRefreshLayout swipeLayout, RecyclerView recyclerView) {
        mSwipeLayout = swipeLayout;
        disableSwipeLayout(recyclerView);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        disableSwipeLayout(recyclerView);
    }
    private void disableSwipeLayout(RecyclerView recyclerView){
        // Assumes a LinearLayoutManager; any other layout manager throws ClassCastException. An
        // empty list keeps refresh enabled so it can be reloaded.
        int firstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
        // item fits fully, for example one taller than the list, so refresh is then disabled.
        boolean isFirstItemVisible = firstVisiblePosition == 0 || recyclerView.getLayoutManager().getItemCount() == 0;
        mSwipeLayout.setEnabled(isFirstItemVisible);
    }
}
