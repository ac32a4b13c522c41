/*
 * Binds one comment row of a task: the commenter's avatar, a two-line title of name and date, and
 * the comment text. The heart row is hidden, and the holder sets no click handling of its own.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TaskCommentData;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class TaskCommentHolder extends BaseHolder<TaskCommentData.CommentData> {
    private CircularNetworkImageView userImage;
    private TextView titleTextview;
    private ArimoRegularTextView commentTextview;
    private LinearLayout lnHeart;

    public TaskCommentHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        userImage = (CircularNetworkImageView) itemView.findViewById(R.id.img_profile);
        titleTextview = (TextView) itemView.findViewById(R.id.textview_newfeed_header_title);
        commentTextview = (ArimoRegularTextView) itemView.findViewById(R.id.textview_comment);
        lnHeart = itemView.findViewById(R.id.lnHeart);
    }

    @Override
    protected void bindData(TaskCommentData.CommentData data) {
        // Hidden on every bind, so comment rows never show the heart row.
        lnHeart.setVisibility(View.GONE);

        // The avatar is loaded center-cropped at the list avatar size, with the gray default
        // avatar given as the fallback image.
        Utility.downloadImageScaleCenterCrop(data.getCommentAvatar(), userImage,
                R.drawable.avatar_default_gray, Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);

        // Name and date go on separate lines of the title: name N and date D show "N" above "D".
        setTextTitleAndMessage(data.getCommentUserName() + "\n" + data.getCommentDate(), data.getCommentContent());
    }

    /**
     * Sets nothing if either view was missing from the layout.
     */
    private void setTextTitleAndMessage(String title, String message) {
        if (titleTextview != null && commentTextview != null) {
            titleTextview.setText(title);
            commentTextview.setText(message);
        }
    }

    /**
     * No listeners are set for comment rows here.
     */
    @Override
    protected void bindEvent() {

    }
}
