/*
 * Shows a wrapped adapter's rows and, while more pages may come, one loading row after them.
 * Binding that row calls requestMore, which asks the listener for the next page once and then
 * waits; onDataReady ends the wait and decides whether the loading row stays. Rows of the wrapped
 * adapter keep their own positions, view types, ids and view holders, and the wrapped adapter's
 * change notices are passed straight on, so the wrapper only ever adds the one trailing row. The
 * two flags are the state shared between binding, requesting and onDataReady.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps a list adapter and adds a loading row after its last item. When that row is shown, the
 * RequestToLoadMoreListener is asked for the next page; onDataReady then says whether more pages
 * remain, which keeps or drops the loading row.
 */
public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the loading row; negative so it never meets a wrapped adapter's types. */
    private static final int TYPE_PENDING = -999;

    /**
     * Used only to build the loading row's views.
     */
    private final Context mContext;
    private final RecyclerView.Adapter mWrapped;
    private final RequestToLoadMoreListener mRequestToLoadMoreListener;

    /** True while the loading row is part of the list. */
    private boolean mKeepOnAppending;
    /** True from the moment the next page is asked for until onDataReady. */
    private boolean mDataPending;

    /**
     * Starts with the loading row shown, so the first page is asked for as soon as it is seen.
     */
    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped,
                                      RequestToLoadMoreListener requestToLoadMoreListener) {
        this(context, wrapped, requestToLoadMoreListener, true);
    }

    /**
     * @param keepOnAppending false starts without the loading row, for screens that load their
     *                        first page themselves and then call onDataReady.
     */
    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped,
                                      RequestToLoadMoreListener requestToLoadMoreListener,
                                      boolean keepOnAppending) {
        mContext = context;
        mWrapped = wrapped;
        mRequestToLoadMoreListener = requestToLoadMoreListener;
        mKeepOnAppending = keepOnAppending;
        // Set here, before any RecyclerView observes this adapter; setHasStableIds throws once
        // observers are registered.
        setHasStableIds(mWrapped.hasStableIds());
        // Changes made through the wrapped adapter are passed on unchanged: its positions are the
        // same here, because the loading row only ever follows them.
        mWrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only ever reports single moves.
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * Ends the pending request. True keeps the loading row, so the next page is asked for when it
     * is seen again; false removes it (no more pages).
     */
    public void onDataReady(boolean keepOnAppending) {
        // Cleared first, so a loading row bound during the refresh below may ask for the next page
        // again.
        mDataPending = false;
        mKeepOnAppending = keepOnAppending;
        // The whole list is refreshed: the wrapped adapter's count may have changed in the same
        // response, and a loading row still on screen is bound again, which asks for the next
        // page.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example 20 wrapped rows with appending on give 21 rows, and position 20 is the
        // loading row.
        return mWrapped.getItemCount() + (mKeepOnAppending ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isPendingPosition(position)) {
            return TYPE_PENDING;
        }
        return mWrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        if (isPendingPosition(position)) {
            // The loading row never has an id of its own, even when the wrapped adapter uses
            // stable ids.
            return RecyclerView.NO_ID;
        }
        return mWrapped.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The loading row has its own holder type, so the wrapped adapter never receives
        // TYPE_PENDING.
        if (viewType == TYPE_PENDING) {
            return new PendingViewHolder(mContext);
        }
        return mWrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not its position, marks the loading row, so this stays right even
        // while positions are being updated.
        if (holder instanceof PendingViewHolder) {
            // Every bind of the loading row calls requestMore; the pending flag there keeps a row
            // bound again and again from asking for the same page twice.
            requestMore();
            return;
        }
        mWrapped.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // Same check as the bind without payloads, for partial rebinds.
        if (holder instanceof PendingViewHolder) {
            requestMore();
            return;
        }
        mWrapped.onBindViewHolder(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The loading row was made here, not by the wrapped adapter, so its recycle and attach
        // events are kept from it.
        if (!(holder instanceof PendingViewHolder)) {
            mWrapped.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof PendingViewHolder)) {
            mWrapped.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof PendingViewHolder)) {
            mWrapped.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mWrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mWrapped.onDetachedFromRecyclerView(recyclerView);
    }

    private boolean isPendingPosition(int position) {
        // False whenever the loading row is off, so with appending off every position belongs to
        // the wrapped adapter.
        return mKeepOnAppending && position == mWrapped.getItemCount();
    }

    /**
     * Asks for the next page once; further binds of the loading row wait for onDataReady.
     */
    private void requestMore() {
        // Without a listener nothing is asked for and the loading row simply stays until
        // onDataReady removes it.
        if (mDataPending || mRequestToLoadMoreListener == null) {
            return;
        }
        // Set before the call, so a listener that answers at once with onDataReady clears it again
        // rather than being undone afterwards.
        mDataPending = true;
        mRequestToLoadMoreListener.onLoadMoreRequested();
    }

    /**
     * The loading row: a spinner centred across the list.
     */
    private static class PendingViewHolder extends RecyclerView.ViewHolder {

        PendingViewHolder(Context context) {
            super(createView(context));
        }

        private static FrameLayout createView(Context context) {
            FrameLayout row = new FrameLayout(context);
            // Fills the list's width, so the spinner is centred across it whatever the row holders
            // look like.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 8 dp of padding on each side, turned into pixels by the screen density.
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            row.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return row;
        }
    }

    /**
     * Asked for the next page when the end of the list is reached.
     */
    public interface RequestToLoadMoreListener {
        void onLoadMoreRequested();
    }
}
