/*
 * Shows a read-only list of social feed posts by reusing the dashboard timeline row holder, built
 * with null arguments and with image taps turned off. setNewFeedList replaces the whole list and
 * redraws. clearData leaves the list as it is.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.DashBoardTimeLineViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedFilterAdapter extends BaseAdapter {
    public void setNewFeedList(List<SocialData> newFeedList) {
        // Keeps the caller's list reference, not a copy.
        this.newFeedList = newFeedList;
        notifyDataSetChanged();
    }

    private List<SocialData> newFeedList;

    public SocialFeedFilterAdapter(Context context) {
        super(context);
        newFeedList = new ArrayList<>();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_social_feed_filter_row;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new DashBoardTimeLineViewHolder(view, null, null, null);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        DashBoardTimeLineViewHolder dashBoardTimeLineViewHolder = ((DashBoardTimeLineViewHolder) holder);
        dashBoardTimeLineViewHolder.bindData(newFeedList.get(position));
        // Runs on every bind, so each reused row has its image taps turned off again.
        dashBoardTimeLineViewHolder.disableClickImage();
    }

    @Override
    public int getCount() {
        return newFeedList.size();
    }

    @Override
    public void clearData() {

    }
}
