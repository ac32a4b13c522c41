/*
 * Looks up the three views of a message row once, when the holder is created. It keeps them in
 * public fields so the adapter can set them on each bind without searching the row again.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

/**
 * One chat message row (adapter_message_row): the text, its date and the sender's avatar;
 * MessageAdapter fills them.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public TextView date;
    public CircularNetworkImageView userImage;

    public MessageViewHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.content);
        date = itemView.findViewById(R.id.date);
        userImage = itemView.findViewById(R.id.user_image);
    }
}
