/*
 * Renders an offer post in the dashboard timeline. It shows the poster's avatar and a header with
 * a bold name. The offer photo and activity text are shown, and the like and comment footer comes
 * from the parent timeline holder. While the offer is not in status 3, it also shows a funding
 * section whose progress bar and percent label are positioned after layout. In status 3 that
 * section gives way to the bottom view. bindData stores the post in mSocialData, which onClick
 * later reads to open the chip-in screen, the image viewer or the router's offer menu. Clicks on
 * views this holder does not handle go to the parent class.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class OfferTimeLineViewHolder extends DashBoardTimeLineViewHolder {
    private TextView textview_newfeed_header_title;
    private ImageView ivIcon;
    private ImageView ivOfferPhoto;
    private CircularNetworkImageView img_profile;
    private LinearLayout amountDistributeLayout;
    private LinearLayout newfeed_bottom_view;
    private FrameLayout btnChipIn;
    private ProgressBar pbChipIn;
    private TextView tvOfferActivity;
    private TextView tvFunded;
    private TextView tvTogo;
    private TextView tvOfferMsg;
    private TextView tvChipInPercent;
    private View offerPostClickable;
    private Target avatarTarget;

    public OfferTimeLineViewHolder(View itemView, OnOriginItemChangeListener originItemChangeListener, OnFirstItemChangeListener firstItemChangeListener, DashBoardRouter router) {
        super(itemView, originItemChangeListener, firstItemChangeListener, router);

        img_profile = itemView.findViewById(R.id.img_profile);
        textview_newfeed_header_title = itemView.findViewById(R.id.textview_newfeed_header_title);
        tvOfferMsg = itemView.findViewById(R.id.tvOfferMsg);
        tvOfferActivity = itemView.findViewById(R.id.tvOfferActivity);
        tvFunded = itemView.findViewById(R.id.tvFunded);
        tvTogo = itemView.findViewById(R.id.tvTogo);
        tvChipInPercent = itemView.findViewById(R.id.tvChipInPercent);
        ivIcon = itemView.findViewById(R.id.ivIcon);
        ivOfferPhoto = itemView.findViewById(R.id.ivOfferPhoto);
        btnChipIn = itemView.findViewById(R.id.btnChipIn);
        amountDistributeLayout = itemView.findViewById(R.id.amountDistributeLayout);
        newfeed_bottom_view = itemView.findViewById(R.id.newfeed_bottom_view);
        pbChipIn = itemView.findViewById(R.id.pbChipIn);
        offerPostClickable = itemView.findViewById(R.id.offerPostClickable);

        // These three views share this holder's onClick, which dispatches on view id. Any other id
        // falls through to the parent's handler.
        ivOfferPhoto.setOnClickListener(this);
        btnChipIn.setOnClickListener(this);
        offerPostClickable.setOnClickListener(this);
    }

    @Override
    public void bindData(final SocialData data) {
        final String userName = data.getUserName();
        // mSocialData, mLikeType and totalLikeCount are parent fields. They are set before the
        // footer and like views are refreshed below, and onClick reads mSocialData later.
        this.mSocialData = data;
        mLikeType = data.getLikeType();
        totalLikeCount = data.getTotalLike();

        // A Target is used in place of into(ImageView) because only the bitmap is wanted here.
        // Picasso holds targets weakly, so the holder keeps a reference to this one until it loads,
        // and the load from the previous bind is cancelled first. If it fails, the previous avatar
        // stays, since the failure callback does nothing.
        if (avatarTarget != null) Picasso.get().cancelRequest(avatarTarget);
        Picasso.get()
                .load(data.getAvatar())
                .resize(Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST)
                .centerCrop()
                .placeholder(R.drawable.avatar_default_gray)
                .into(avatarTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        img_profile.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });


        // Only the first image of the list is shown. Its load waits for the view's measured size,
        // and Picasso's into(ImageView) replaces any earlier request for the same view. With no
        // images, the view is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (data.getImageList() != null && data.getImageList().size() > 0) {
            ivOfferPhoto.setVisibility(View.VISIBLE);
            UiUtils.getSizeView(ivOfferPhoto, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Picasso.get()
                            .load(data.getImageList().get(0).getImagePath())
                            .resize(width, height)
                            .centerCrop()
                            .placeholder(R.color.background_white)
                            .into(ivOfferPhoto);
                }
            });
        } else ivOfferPhoto.setVisibility(View.INVISIBLE);

        setTextFooterView(totalLikeCount, data.getTotalComments());
        settingLikeView(!isLiked(mLikeType));

        tvOfferMsg.setText(data.getSocialTitle());
        tvOfferActivity.setText(data.getOfferTitle());

        // In status 3, the funding widgets and chip-in button are hidden and the bottom view is
        // shown. Every other status reverses that and fills in the funded, to-go and percent
        // values.
        if (data.getOfferStatus() == 3) {
            amountDistributeLayout.setVisibility(View.GONE);
            newfeed_bottom_view.setVisibility(View.VISIBLE);

            ivIcon.setVisibility(View.GONE);
            pbChipIn.setVisibility(View.GONE);
            tvChipInPercent.setVisibility(View.GONE);
            btnChipIn.setVisibility(View.GONE);

            // For chip type 1, the decoded post-to value alone is the bold header. Otherwise, the
            // poster's name is bold and the decoded value follows it.
            if (data.getOfferChipType() == 1) {
                setTextTitleAndMessage(Utility.decodeUTF8(data.getPostToVal()), "");
            } else {
                setTextTitleAndMessage(userName, Utility.decodeUTF8(data.getPostToVal()));
            }
        } else {
            btnChipIn.setVisibility(View.VISIBLE);
            pbChipIn.setVisibility(View.VISIBLE);
            tvChipInPercent.setVisibility(View.VISIBLE);

            ivIcon.setVisibility(View.VISIBLE);
            amountDistributeLayout.setVisibility(View.VISIBLE);
            newfeed_bottom_view.setVisibility(View.GONE);

            setTextTitleAndMessage(userName, Utility.decodeUTF8(data.getPostToVal()));

            tvFunded.setText(FenlanoApplication.getContext().getString(
                    R.string.offer_social_post_funded, Utils.numberFormat("0.00", data.getOfferTotalChipped())));

            tvTogo.setText(FenlanoApplication.getContext().getString(
                    R.string.offer_social_post_to_go, Utils.numberFormat("0.00", data.getOfferFundRemained())));

            // The ratio is a float, rounded to the nearest whole percent. For example, 25 chipped
            // of a 200 price gives 12.5, which rounds to 13. Amounts above the price give more
            // than 100, which the progress bar limits when the value is set.
            int progress = Math.round(data.getOfferTotalChipped() / data.getOfferPrice() * 100);
            setChipInPercent(progress);
        }
    }

    /**
     * The label text is built from the bar's own progress after it is set. Because of that, it
     * shows the value as limited to the bar's range rather than the raw percent. For example, 13
     * shows "13%".
     */
    private void setChipInPercent(int percent) {
        pbChipIn.setProgress(percent);
        tvChipInPercent.setText(TextUtils.concat(String.valueOf(pbChipIn.getProgress()), "%"));

        // Widths are known only once layout is done, so the work runs in a one-shot pre-draw
        // callback. Half the label's width is set as the bar's left and right margin, which leaves
        // room for the label to sit centered over either end of the bar.
        pbChipIn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pbChipIn.getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pbChipIn.getLayoutParams();
                layoutParams.leftMargin = tvChipInPercent.getWidth() / 2;
                layoutParams.rightMargin = tvChipInPercent.getWidth() / 2;

                pbChipIn.setLayoutParams(layoutParams);

                // The second pre-draw waits for the next pass, so the bar's width already reflects
                // the new margins. Removing each listener first keeps them from running on every
                // frame. Returning true lets that frame draw.
                tvChipInPercent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tvChipInPercent.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Progress is read against a full scale of 100. The label's left edge is
                        // moved to that fraction of the bar's width. For example, 13% of a 400 px
                        // bar puts it at 52 px.
                        float percentFloat = pbChipIn.getProgress() / 100f;

                        float x = percentFloat * (pbChipIn.getWidth());

                        LogEx.d(OfferTimeLineViewHolder.class.getSimpleName(), "pbChipIn.getLeft: " + pbChipIn.getLeft() + " - pbChipIn.getRight: " + pbChipIn.getRight() +
                                " - pbChipIn.getWidth: " + pbChipIn.getWidth() + " - pbChipIn.getPaddingLeft: " + pbChipIn.getPaddingLeft() +
                                " - pbChipIn.getPaddingRight: " + pbChipIn.getPaddingRight() + " - tvChipInPercent.getWidth: " + tvChipInPercent.getWidth());
                        LogEx.d(OfferTimeLineViewHolder.class.getSimpleName(), " x: " + x + " -  screen width: " + amountDistributeLayout.getRight());
                        LogEx.d(OfferTimeLineViewHolder.class.getSimpleName(), " screen width: " + amountDistributeLayout.getRight() + " - " + amountDistributeLayout.getWidth());

                        tvChipInPercent.setX(x);
                        return true;
                    }
                });

                return true;
            }
        });
    }

    /**
     * The early return leaves the header untouched in a layout without a header view. The text is
     * the title, one space, then the message. Only the first title.length() characters get the
     * black colour and bold span, so an empty message leaves just the styled title and a trailing
     * space.
     */
    private void setTextTitleAndMessage(String title, String message) {
        if (textview_newfeed_header_title == null) return;

        String userName = title;
        SpannableString str = new SpannableString(userName + " " + message);
        final int offerTileColor = ContextCompat.getColor(FenlanoApplication.getContext(),
                android.R.color.black);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        str.setSpan(new ForegroundColorSpan(offerTileColor), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(boldSpan, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textview_newfeed_header_title.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChipIn:
                // The application context is passed here, not the item view's context, along with
                // the offer's ID and title.
                Navigator.openOfferChipInActivity(FenlanoApplication.getContext(), mSocialData.getOfferID(), mSocialData.getOfferTitle());

                break;
            case R.id.ivOfferPhoto:
                // The image viewer opens at index 0, and only when the post has at least one
                // image.
                if (mSocialData.getImageList() != null && mSocialData.getImageList().size() > 0)
                    Navigator.openImageDetail(itemView.getContext(), mSocialData.getImageList(), 0);

                break;

            // The menu opens only if a router was supplied. Status 2 is passed to it as 1, and any
            // other status as 2.
            case R.id.offerPostClickable: if (mRouter != null) mRouter.onOpenOfferMenu(mSocialData.getOfferStatus() == 2 ? 1 : 2); break;

            default:
                super.onClick(v);
                break;
        }
    }
}
