/*
 * Feeds a RecyclerView list of worker messages. The adapter holds the message list, grows it at
 * either end or clears it, and hands each row's item to a MessageWorkerHolder, which fills in the
 * sender image, message text and post date. addData and clearData redraw the whole list, while
 * addItemsAtFirst and appendItem report only the inserted range, so existing rows keep their
 * place. Binding casts every holder to MessageWorkerHolder, so onItemViewHolder must keep
 * returning that type.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MessageWorkerResponse;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class WorkerMessageAdapter extends BaseAdapter {
    /**
     * Backing list for every row. The position given to binding indexes straight into it, so it
     * must match what the RecyclerView was last told.
     */
    private List<MessageWorkerResponse.MessageData> messageList;

    public WorkerMessageAdapter(Context context) {
        super(context);
        messageList = new ArrayList<>();
    }

    /**
     * Appends the batch at the end and redraws every row rather than reporting only the new range.
     */
    public void addData(List<MessageWorkerResponse.MessageData> lstMember) {
        messageList.addAll(lstMember);
        notifyDataSetChanged();
    }

    /**
     * Prepends the batch in its given order. Reporting a range from 0 with the batch size tells
     * the view that existing rows moved down by that many; for example, 5 rows plus a batch of 3
     * leaves the old first row at position 3.
     */
    public void addItemsAtFirst(List<MessageWorkerResponse.MessageData> lstMember) {
        messageList.addAll(0, lstMember);
        notifyItemRangeInserted(0, lstMember.size());
    }

    public void appendItem(MessageWorkerResponse.MessageData item) {
        messageList.add(item);
        // The index passed here is the new item count minus one, which is the last item's index (3
        // items gives 2, where the new item sits), so it points at the inserted row.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new MessageWorkerHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((MessageWorkerHolder) viewHolder).bindData(messageList.get(position));
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    /**
     * Replaces the backing list with a new empty one and redraws, so the count drops to zero.
     */
    @Override
    public void clearData() {
        if (messageList != null) {
            messageList = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_message_worker_row;
    }

    /**
     * Looks up its three views once at construction and reuses them on every bind.
     */
    public class MessageWorkerHolder extends BaseHolder<MessageWorkerResponse.MessageData> {
        private CircularNetworkImageView ivAvatar;
        private ArimoRegularTextView txtName;
        private ArimoRegularTextView txtDate;

        private MessageWorkerHolder(View itemView) {
            super(itemView);

            // Avatar
            ivAvatar = (CircularNetworkImageView) itemView.findViewById(R.id.ivAvatar);

            // Name
            txtName = (ArimoRegularTextView) itemView.findViewById(R.id.txtName);

            // Date
            txtDate = (ArimoRegularTextView) itemView.findViewById(R.id.txtDate);
        }

        @Override
        public void bindData(MessageWorkerResponse.MessageData item) {
            super.bindData(item);

            // The name view is filled with the message text.
            txtName.setText(item.getMessage());
            txtDate.setText(item.getPostDate());

            // The image load waits until the size listener reports the avatar view's width and
            // height, so the download can be scaled and center-cropped to that size, with the gray
            // default avatar drawable passed along.
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(item.getSenderAvatar(), ivAvatar,
                            R.drawable.avatar_default_gray, width, height);
                }
            });
        }
    }
}
