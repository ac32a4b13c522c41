/*
 * Feeds an array of menu entries into rows that each show a title and, when the count is positive,
 * a count badge. Clicks are handled by LeftMenuViewHolder through the OnListItemListener given to
 * the constructor, and each title view carries its position as a tag. updateList swaps in a new
 * array and clearData empties it, and both redraw every row.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.LeftMenuData;
import com.fenlano.android.hayyloapp.adapter.viewholder.LeftMenuViewHolder;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;

public class LeftMenuAdapter extends BaseAdapter {

    private LeftMenuData[] leftMenuData;
    private OnListItemListener listener;

    public LeftMenuAdapter(Context context, LeftMenuData[] leftMenuData, OnListItemListener onListItemListener) {
        super(context);

        this.leftMenuData = leftMenuData;
        this.listener = onListItemListener;
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_left_menu_row;
    }

    @Override
    public LeftMenuViewHolder onItemViewHolder(View view) {
        return new LeftMenuViewHolder(view, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeftMenuViewHolder leftMenuViewHolder = (LeftMenuViewHolder) holder;
        LeftMenuData leftMenuData = this.leftMenuData[position];
        leftMenuViewHolder.title.setText(leftMenuData.getTitle());
        // Stores the position on the title view, so code holding only that view can tell which
        // entry it belongs to.
        leftMenuViewHolder.title.setTag(position);

        int number = leftMenuData.getNumber();
        // Zero and negative counts hide the badge with GONE, so it takes no space; a count of 3
        // shows as the text 3.
        if(number > 0) {
            leftMenuViewHolder.notification.setText("" + number);
            leftMenuViewHolder.notification.setVisibility(View.VISIBLE);
        }else {
            leftMenuViewHolder.notification.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return leftMenuData.length;
    }

    @Override
    public void clearData() {
        // A null array is left as it is; otherwise it becomes an empty array, so getCount returns
        // 0 afterwards.
        if(leftMenuData != null) {
            leftMenuData = new LeftMenuData[0];
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With no entries the base count is skipped and no rows are shown.
        if (getCount() == 0) {
            return 0;
        }
        return super.getItemCount();
    }

    public void updateList(LeftMenuData[] leftMenuData) {
        this.leftMenuData = leftMenuData;
        notifyDataSetChanged();
    }

    /**
     * Returns the held array itself, so changes made to it show on the next bind.
     */
    public LeftMenuData[] getLeftMenuData() {
        return leftMenuData;
    }

}
