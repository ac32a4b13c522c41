/*
 * Binds one notification to a row. The row shows the message, a sender avatar, an unread marker
 * and a background that alternates between odd and even rows. Once the message has been laid out,
 * the avatar is repositioned depending on whether the text wraps. Identifiers from the
 * notification are stored as view tags and in a public field, so other code holding the holder can
 * read them without the list.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NotificationList;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class NotificationViewHolder extends BaseHolder<NotificationList> implements View.OnClickListener {
    public NotificationList notificationList;
    public View isRead;
    public View adapterRowLayout;
    public TextView title;
    public TextView content;
    public CircularNetworkImageView userImage;

    public NotificationViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);

        isRead = view.findViewById(R.id.is_read);
        adapterRowLayout = view.findViewById(R.id.adapter_row_layout);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        userImage = view.findViewById(R.id.user_image);
    }

    @Override
    protected void bindData(NotificationList data) {
        title.setTag(data.getMessageType());
        title.setText(data.getMessage());

        // The listener removes itself on its first call, so it runs once per bind, after the title
        // has been measured. With more than one line, centering is cleared (a rule value of 0) and
        // the avatar is aligned with the title's top. With one line, the avatar is centered and
        // the top alignment is cleared. Clearing the opposite rule matters because recycled rows
        // keep the rules from their previous bind.
        title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userImage.getLayoutParams();
                if (title.getLineCount() > 1) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.title);
                } else {

                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.ALIGN_TOP, 0);
                }
                userImage.setLayoutParams(params);
            }
        });

        notificationList = data;
        // The view tags carry the notification ID here, the message type on the title and the
        // rating flag on the avatar. Code holding only the views can read them later.
        content.setTag(data.getNotificationID());
        Utility.downloadImageScaleCenterCrop(data.getProfileImage(), userImage, R.drawable.avatar_default_gray,
                Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);

        userImage.setTag(data.getIsRating());

        // Odd layout positions get selector_request_row_1 and even ones get row_2. For example,
        // position 3 takes row_1 and position 4 takes row_2.
        if (getLayoutPosition() % 2 != 0) {
            itemView.setBackgroundResource(R.drawable.selector_request_row_1);
        } else {
            itemView.setBackgroundResource(R.drawable.selector_request_row_2);
        }

        // The marker shows only when getIsRead() is exactly 1. Any other value hides it with GONE,
        // which also frees its space.
        isRead.setVisibility(data.getIsRead() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindEvent() {
    }
}
