/*
 * Supplies a FlexibleAdapter item whose row holds one centred, indeterminate spinner and is built
 * in code instead of inflated. The adapter still inflates the framework layout named by
 * getLayoutRes, but createViewHolder drops that view and wraps the new row in ProgressViewHolder.
 * That holder finds the spinner by android.R.id.progress. bindViewHolder then shows or hides the
 * spinner according to the flag fixed at construction.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Loading row of the paged lists: the adapter's endless-scroll item, or a row put at the top while
 * older messages load. Screens that already show progress in their action bar create it without
 * a visible spinner, so the row only triggers the next page.
 */
public class ProgressItem extends AbstractFlexibleItem<ProgressItem.ProgressViewHolder> {

    /**
     * Fixed per instance and read on every bind.
     */
    private final boolean showProgress;

    public ProgressItem() {
        this(true);
    }

    /**
     * @param showProgress false keeps the spinner hidden.
     */
    public ProgressItem(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public boolean equals(Object o) {
        // Each screen holds one instance, so identity is enough.
        return this == o;
    }

    @Override
    public int hashCode() {
        // Matches the identity-based equals, so two equal items always share a hash.
        return System.identityHashCode(this);
    }

    /**
     * The adapter inflates this plain framework row; createViewHolder replaces it with the
     * spinner row built in code, since the app has no layout of its own for it.
     */
    @Override
    public int getLayoutRes() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public ProgressViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Only the inflated view's context is used; the view itself is thrown away.
        return new ProgressViewHolder(createRow(view.getContext()), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressViewHolder holder, int position, List payloads) {
        // Set on every bind because a holder may be reused; GONE rather than INVISIBLE means a
        // hidden spinner takes no space and the row shrinks to its padding.
        holder.progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Full-width row with a spinner in its centre.
     */
    private static View createRow(Context context) {
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts eight density-independent pixels into real pixels: at density 2.0 that is 16
        // px, and at 1.5 it is 12 px.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        // The framework ID lets ProgressViewHolder find the spinner without needing an app
        // resource.
        progressBar.setId(android.R.id.progress);
        progressBar.setIndeterminate(true);
        row.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return row;
    }

    /**
     * Holds the spinner of the loading row.
     */
    public static class ProgressViewHolder extends FlexibleViewHolder {

        final ProgressBar progressBar;

        ProgressViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            progressBar = view.findViewById(android.R.id.progress);
        }
    }
}
