/*
 * Turns each scroll callback into edge events: onScrolledToEnd when the list cannot scroll further
 * down and onScrolledToTop when it cannot scroll up. Both fire in the same call when the content
 * fits without scrolling, and they repeat on every scroll event at an edge.
 */
package com.fenlano.android.hayyloapp.view;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.util.LogEx;

public abstract class OnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (!recyclerView.canScrollVertically(1)) {
            LogEx.e("OnScrollListener", "onScrolledToEnd");
            onScrolledToEnd();
        }

        if (!recyclerView.canScrollVertically(-1)) {
            LogEx.e("OnScrollListener", "onScrolledToTop");
            onScrolledToTop();
        }
    }

    public abstract void onScrolledToEnd();

    public abstract void onScrolledToTop();
}
