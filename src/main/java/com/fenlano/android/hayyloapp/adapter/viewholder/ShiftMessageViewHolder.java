/*
 * Binds one message in a shift's conversation: sender avatar, name, message text and post time.
 * When a sender avatar URL exists, the avatar is downloaded at the view's measured size, and the
 * post timestamp is reformatted for display. Taps go to the base holder's click handling.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MessageScheduleResponse;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Date;

public class ShiftMessageViewHolder extends BaseHolder<MessageScheduleResponse.MessageDatum> {

    private CircularNetworkImageView ivAvatar;
    private TextView txtContent;
    private TextView txtDate;
    private TextView txtName;
    private ImageView ivChecked;

    public ShiftMessageViewHolder(View itemView, FlexibleAdapter flexibleAdapter) {
        super(itemView, flexibleAdapter);
        ivAvatar = (CircularNetworkImageView) itemView.findViewById(R.id.ivAvatar);
        txtContent = (TextView) itemView.findViewById(R.id.txtContent);
        txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        txtName = (TextView) itemView.findViewById(R.id.txtName);
        ivChecked = (ImageView) itemView.findViewById(R.id.ivChecked);
    }

    @Override
    protected void bindEvent() {
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindData(final MessageScheduleResponse.MessageDatum data) {
        // With no sender avatar no download starts, so the default avatar is shown instead.
        if (!TextUtils.isEmpty(data.senderAvatar)) {
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int w, int h) {
                    Utility.downloadImageScaleCenterCrop(data.senderAvatar, ivAvatar, R.drawable.avatar_default_gray,
                            w, h);
                }
            });
        } else {
            // Setting the default explicitly matters for recycled rows, which could otherwise keep
            // a previous sender's picture.
            ivAvatar.setImageResource(R.drawable.avatar_default_gray);
        }
        txtName.setText(data.senderName);
        txtContent.setText(data.message);
        // Converts the "yyyy-MM-dd HH:mm:ss" post time into "h:mma dd-MM-yyyy"; lowercasing only
        // changes the AM/PM marker, so a post at 15:07 reads "3:07pm" followed by the date.
        Date date = DateUtils.dateFromString(data.postDate,"yyyy-MM-dd HH:mm:ss");
        String strDateMessage = DateUtils.dateToString(date,"h:mma dd-MM-yyyy");
        txtDate.setText(strDateMessage.toLowerCase());
    }
}
