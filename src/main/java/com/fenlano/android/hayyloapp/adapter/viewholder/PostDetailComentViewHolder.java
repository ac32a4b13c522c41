/*
 * Renders one comment under a post: an avatar with a gray default at list-avatar size, the comment
 * body, and a header line that joins the user name and the comment date with a space. In that
 * header the name is drawn in black and the date in gray. Views are looked up once in the
 * constructor, and the medal icon is always hidden in these rows.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CommentData;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;

public class PostDetailComentViewHolder extends com.fenlano.android.hayyloapp.adapter.BaseHolder<CommentData> {

    protected CircularNetworkImageView userImage;
    protected TextView titleTextview;
    protected ArimoRegularTextView commentTextview;

    public PostDetailComentViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View view) {
        userImage = (CircularNetworkImageView) view.findViewById(R.id.img_profile);
        titleTextview = (TextView) view.findViewById(R.id.textview_newfeed_header_title);
        commentTextview = (ArimoRegularTextView) view.findViewById(R.id.textview_comment);
        View iconMedal = view.findViewById(R.id.img_wellcome);

        // Hidden once at creation and never shown again, so a recycled comment row never displays
        // the medal.
        iconMedal.setVisibility(View.GONE);
    }

    @Override
    public void bindData(CommentData item) {
        // The gray default drawable stays in place if the avatar URL does not load.
        Utility.downloadImageScaleCenterCrop(item.getCommentAvatar(), userImage, R.drawable.avatar_default_gray
                , Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);

        // The second argument is the comment date, even though the parameter that receives it is
        // called teamName.
        setTextTitleAndMessage(item.getCommentUserName(), item.getCommentDate(),
                item.getCommentContent());
    }

    private void setTextTitleAndMessage(String title, String teamName, String description) {
        // Returns before touching any text if either view was not found in the inflated layout.
        if (titleTextview == null || commentTextview == null) {
            return;
        }
        commentTextview.setText(description);
        SpannableString spannableFullText = new SpannableString(title + " " + teamName);
        // Both colours are resolved from the application context on every bind.
        int colorAuthor = ContextCompat.getColor(FenlanoApplication.getContext(), android.R.color.black);

        int colorTeamName = ContextCompat.getColor(FenlanoApplication.getContext(), R.color.font_color_gray);

        // The black span covers the name and the space after it, from index 0 to title.length() +
        // 1.
        spannableFullText.setSpan(new ForegroundColorSpan(colorAuthor), 0, title.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableFullText.setSpan(new ForegroundColorSpan(colorTeamName), title.length() + 2, spannableFullText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleTextview.setText(spannableFullText);
    }
}
