/*
 * Builds in code a vertical box: a header with a round avatar and two text lines, then a star bar
 * under it. setData fills the header from a SocialData and clears the stars; the bar's click
 * listener fires when a finger is lifted from the stars and passes the picked score to the box's
 * own listener.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.squareup.picasso.Picasso;

/**
 * Box at the top of the feed that asks a client to rate a worker's update: the worker's avatar,
 * name and update title, and a star bar. Lifting the finger from the stars reports the score to
 * the listener, which opens the full rating screen. Its views are built in code.
 */
public class RatingBoxLayout extends LinearLayout {

    private CircleImageView mIvAvatar;
    private TextView mTxtName;
    private TextView mTxtTitle;
    private CustomRatingBar mRatingBar;

    private OnClickListener mListener;

    public RatingBoxLayout(Context context) {
        super(context);
        init(context);
    }

    public RatingBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 12 dp, turned into pixels; the same value also spaces the avatar from the texts and the
        // bar from the header.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        int avatarSize = getResources().getDimensionPixelSize(R.dimen.header_size_avatar);
        mIvAvatar = new CircleImageView(context);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.setMarginEnd(padding);
        header.addView(mIvAvatar, avatarParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTxtName = new TextView(context);
        mTxtName.setTypeface(mTxtName.getTypeface(), Typeface.BOLD);
        mTxtName.setTextColor(ContextCompat.getColor(context, R.color.font_color_dark));
        texts.addView(mTxtName);
        mTxtTitle = new TextView(context);
        mTxtTitle.setTextColor(ContextCompat.getColor(context, R.color.font_color_gray));
        texts.addView(mTxtTitle);
        // Width 0 with weight 1 gives the texts all the header width left after the avatar.
        header.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRatingBar = new CustomRatingBar(context);
        // Wrap content, so the bar takes its default star size and, with the box's centre gravity,
        // sits in the middle.
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding;
        addView(mRatingBar, barParams);
        // Reported once the finger is lifted from the stars, with the score picked.
        mRatingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A score of 0 means nothing was picked; the listener is told only about a real
                // pick.
                if (mRatingBar.getScore() > 0 && mListener != null) {
                    mListener.onClick(mRatingBar.getScore());
                }
            }
        });
    }

    /**
     * Shows the update to rate, with no stars picked yet.
     */
    public void setData(SocialData data) {
        mTxtName.setText(data.getUserName());
        mTxtTitle.setText(data.getSocialTitle());
        // An empty title is hidden instead of leaving a blank line under the name.
        mTxtTitle.setVisibility(TextUtils.isEmpty(data.getSocialTitle()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(data.getAvatar())) {
            // Without an avatar address the default image is set directly; with one, Picasso shows
            // the same image until the download is done.
            mIvAvatar.setImageResource(R.drawable.avatar_default_gray);
        } else {
            Picasso.get().load(data.getAvatar()).placeholder(R.drawable.avatar_default_gray).into(mIvAvatar);
        }
        // Clears the stars from any earlier update, so the box starts with none picked; the bar's
        // score callback is not set here, so nothing is reported.
        mRatingBar.setScore(0);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Told the score the user picked (1 to 5).
     */
    public interface OnClickListener {
        void onClick(float rating);
    }
}
