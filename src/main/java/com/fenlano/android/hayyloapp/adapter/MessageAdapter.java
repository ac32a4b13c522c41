/*
 * Renders a list of chat messages, giving each row the message text, a date string built from the
 * message's timestamps and the sender's avatar. updateList replaces the backing list and redraws
 * every row.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.MessageViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MessageContent;
import com.fenlano.android.hayyloapp.util.DateTimeUtility;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageContent> messageContentList;

    public MessageAdapter(final Context context, List<MessageContent> list) {
        super(context);
        this.context = context;
        this.messageContentList = list;
    }

    @Override
    public RecyclerView.ViewHolder onItemViewHolder(View view) {
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        MessageContent messageContent = messageContentList.get(i);
        viewHolder.content.setText(messageContent.getMessage());
        // The MESSAGE screen type selects the format, and both the server time and the post date
        // are handed to the utility to build the text.
        String date = DateTimeUtility.getDateStringWithWebServiceTimestamp(DateTimeUtility.ScreenDateType.MESSAGE, messageContent.getServerDateTime(), messageContent.getPostDate());
        viewHolder.date.setText(date);

        String cUrl = messageContent.getSenderAvatar();
        // The placeholder depends on the sender: blue when getSenderID equals the logged-in user's
        // id, gray for anyone else. The avatar is requested at the list-avatar size for both width
        // and height.
        Utility.downloadImageScaleCenterCrop(cUrl, viewHolder.userImage,(messageContent.getSenderID() == LoginHelper.getInstance().userId())?R.drawable.avatar_default_blue:R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
    }

    @Override
    public int getCount() {
        return messageContentList.size();
    }

    public void updateList(List<MessageContent> lst) {
        // Keeps the given list by reference; getCount and binding read from it from now on.
        this.messageContentList = lst;
        notifyDataSetChanged();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.adapter_message_row;
    }

    @Override
    public void clearData() {

    }
}
