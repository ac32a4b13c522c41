/*
 * Binds notification rows from a list of NotificationList items: the message as the title, the
 * sender's profile image and an unread mark. The message type, notification id and rating flag are
 * attached to views as tags and the item itself is put on the holder. updateList swaps the list
 * and redraws.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.NotificationViewHolder;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NotificationList;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private OnListItemListener listener;
    private List<NotificationList> mData;
    private LayoutInflater inflater;

    public NotificationAdapter(final Context context, LayoutInflater inflater, List<NotificationList> list, OnListItemListener listener) {
        super(context);
        this.context = context;
        this.mData = list;
        this.listener = listener;
        this.inflater = inflater;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        NotificationList dataList = mData.get(i);

        // The title carries the message type, the content view the notification id and the image
        // the rating flag; each can be read back from its view with getTag.
        viewHolder.title.setTag(dataList.getMessageType());
        viewHolder.title.setText(dataList.getMessage());
        viewHolder.notificationList = dataList;
        viewHolder.content.setTag(dataList.getNotificationID());
        String cUrl = dataList.getProfileImage();
        // The gray default avatar is the placeholder for every sender, requested at the
        // list-avatar size both ways.
        Utility.downloadImageScaleCenterCrop(cUrl, viewHolder.userImage, R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
        viewHolder.userImage.setTag(dataList.getIsRating());
        int r = dataList.getIsRead();
        // Only the value 1 shows the mark, and 0 or any other value hides it; setting it in both
        // branches clears state left on a reused holder.
        if (r == 1) {
            viewHolder.isRead.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isRead.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_notification_row;
    }

    @Override
    public void clearData() {

    }

    public void updateList(List<NotificationList> mData) {
        this.mData = mData;
        notifyDataSetChanged();

    }
}
