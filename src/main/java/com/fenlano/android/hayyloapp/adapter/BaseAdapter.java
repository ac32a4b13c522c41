/*
 * RecyclerView adapter base that lays out header views, then the subclass's data rows, then footer
 * views, in one position space. Subclasses supply the row count, row layout, holder and binding,
 * and receive data positions with the header count already taken off. Headers and footers are
 * arbitrary Views placed into a FrameLayout holder when bound. addHeader, removeHeader, addFooter
 * and removeFooter send insert and remove notices at the matching adapter positions.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BaseAdapter";

    /**
     * View types are 0 for data rows, 8 for headers and 9 for footers; onCreateViewHolder treats
     * any type below 8 as a data row.
     */
    private static final int TYPE_SINGLE_ITEM = 0;
    private static final int TYPE_SINGLE_ITEM_HEADER = 8;
    private static final int TYPE_SINGLE_ITEM_FOOTER = 9;

    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();

    protected Context context;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder onItemViewHolder(View v);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getCount();

    public abstract int getItemResourceId();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Data rows inflate the subclass layout without attaching it. Every other type, including
        // unknown ones, gets an empty full-size FrameLayout that will hold a header or footer
        // later.
        if (viewType < TYPE_SINGLE_ITEM_HEADER) {
            holder = onItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemResourceId(), parent, false));
        } else if (viewType == TYPE_SINGLE_ITEM_HEADER) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new HeaderFooterViewHolder(layout);
        } else if (viewType == TYPE_SINGLE_ITEM_FOOTER) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new HeaderFooterViewHolder(layout);
        } else {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new HeaderFooterViewHolder(layout);
        }
        return holder;
    }

    public abstract void clearData();

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            final View header = headers.get(position);
            prepareHeaderFooter((HeaderFooterViewHolder) holder, header);
        } else if (position >= headers.size() + getCount()) {
            // With 2 headers, 3 rows and 1 footer, position 5 is footer 5 - 3 - 2 = 0.
            final View footer = footers.get(position - getCount() - headers.size());
            prepareHeaderFooter((HeaderFooterViewHolder) holder, footer);
        } else {
            onBindItemViewHolder(holder, position - headers.size());
        }
    }

    private void prepareHeaderFooter(final HeaderFooterViewHolder vh, final View view) {
        // Clears whatever the recycled frame held, so it contains only this header or footer.
        vh.base.removeAllViews();
        vh.base.addView(view);
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 3 rows and 1 footer give 6 positions.
        return headers.size() + getCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_SINGLE_ITEM_HEADER;
        } else if (position >= headers.size() + getCount()) {
            return TYPE_SINGLE_ITEM_FOOTER;
        } else {
            return TYPE_SINGLE_ITEM;
        }
    }

    // Converts an adapter position to a position in the data, skipping the headers
    public int getDataPosition(int position) {
        return position - headerSize();
    }

    // Converts a position in the data to an adapter position, counting the headers
    public int getItemPosition(int position) {
        return position + headerSize();
    }

    public void addHeader(View header) {
        // Adding the same View a second time is ignored.
        if (!headers.contains(header)) {
            headers.add(header);
            // The new header sits at the end of the header block, and that index is also its
            // adapter position.
            notifyItemInserted(headers.size() - 1);
        }
    }

    public void removeHeader(View header) {
        if (headers.contains(header)) {
            // The position is read while the header is still in the list, because indexOf no
            // longer finds it after removal.
            notifyItemRemoved(headers.indexOf(header));
            headers.remove(header);
        }
    }

    public void addFooter(View footer) {
        if (!footers.contains(footer)) {
            footers.add(footer);
            // After the add, the new footer is the last position: headers + rows + footers - 1.
            notifyItemInserted(headers.size() + getCount() + footers.size() - 1);
        }
    }

    public void removeFooter(View footer) {
        if (footers.contains(footer)) {
            // Footer positions start after all headers and rows, so the footer's index is offset
            // by both.
            notifyItemRemoved(headers.size() + getCount() + footers.indexOf(footer));
            footers.remove(footer);
        }
    }

    protected int headerSize() {
        return headers.size();
    }

    protected int footerSize() {
        return footers.size();
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder's root is cast to FrameLayout; onCreateViewHolder only passes the FrameLayout
         * wrappers it builds.
         */
        FrameLayout base;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            base = (FrameLayout) itemView;
        }
    }
}
