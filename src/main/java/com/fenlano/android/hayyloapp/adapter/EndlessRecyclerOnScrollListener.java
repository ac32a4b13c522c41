/*
 * Turns RecyclerView scroll events into four hooks for subclasses to override; each one does
 * nothing by default.
 */
package com.fenlano.android.hayyloapp.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The top is checked first, so a list too short to scroll reports only onScrolledToTop. In
        // between the edges, dy picks up or down, and a dy of 0 calls nothing.
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
    }

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }

    public void onScrolledToTop() {

    }

    public void onScrolledToBottom() {
    }

}
