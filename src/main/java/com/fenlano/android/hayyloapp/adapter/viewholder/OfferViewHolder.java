/*
 * Binds an Offer into a list row: a title with the price appended when positive, an image loaded
 * at the measured size of its view, an optional expiry subtitle, a stripe coloured by row parity,
 * and an optional funding panel. The funding panel shows only if showPercentView(true) was called
 * before bindData, which reads the flag then. In that panel the percent label is moved along the
 * progress bar to where the fill ends, using two chained pre-draw passes. bindEvent registers only
 * the view-details button, and onClick forwards only that button's clicks to the base holder.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Offer;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Date;

public class OfferViewHolder extends BaseHolder<Offer> {

    private ImageView ivOffers;
    private ArimoRegularTextView txtTitle;
    private ArimoRegularTextView txtSubTitle;
    private AppCompatButton btnViewDetails;
    private View viewStatus;

    private ArimoRegularTextView tvFunded;
    private ArimoRegularTextView tvTogo;
    private ProgressBar pbChipIn;
    private ArimoRegularTextView tvChipInPercent;
    private LinearLayout layoutPercent;

    /**
     * Starts false, so a holder that never calls showPercentView always hides layoutPercent.
     */
    private boolean mShowPercentView = false;

    public OfferViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        ivOffers = itemView.findViewById(R.id.ivOffers);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtSubTitle = itemView.findViewById(R.id.txtSubTitle);
        btnViewDetails = itemView.findViewById(R.id.btnViewDetails);

        btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
        viewStatus = itemView.findViewById(R.id.viewStatus);

        tvFunded = itemView.findViewById(R.id.tvFunded);
        tvTogo = itemView.findViewById(R.id.tvTogo);
        pbChipIn = itemView.findViewById(R.id.pbChipIn);
        tvChipInPercent = itemView.findViewById(R.id.tvChipInPercent);

        layoutPercent = itemView.findViewById(R.id.layout_percent);
    }

    public void showPercentView(boolean mShowPercentView) {
        this.mShowPercentView = mShowPercentView;
    }

    @Override
    protected void bindData(Offer data) {

        String titleOffer = data.title;

        // With a price of zero or below, the bare title is shown and the "$0.00" pattern is not
        // used.
        if (data.price > 0) {
            CharSequence priceTxt = Utils.numberFormat("$0.00", data.price);
            titleOffer = TextUtils.concat(data.title, " - ", priceTxt).toString();
        }

        // The download runs inside the size callback so that the crop request uses the width and
        // height reported for ivOffers, not values guessed before layout.
        UiUtils.getSizeView(ivOffers, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(data.image, ivOffers,
                        android.R.color.white, width, height);
            }
        });

        txtTitle.setText(titleOffer);

        // TextUtils.isEmpty is true for null as well as "", so in both cases the subtitle is GONE
        // and no date parsing is attempted.
        if (!TextUtils.isEmpty(data.expireDate)) {
            Date dateExpired = DateUtils.dateFromString(data.expireDate,
                    "yyyy-MM-dd");
            txtSubTitle.setText(String.format("available until %s",
                    DateUtils.dateToStringSuffix(dateExpired,
                            "dd'%s' MMM")));
            txtSubTitle.setVisibility(View.VISIBLE);
        } else {
            txtSubTitle.setVisibility(View.GONE);
        }

        // Position 0 gets green, 1 pink, 2 green. If getAdapterPosition returns -1 (NO_POSITION),
        // -1 % 2 is -1 in Java, so the stripe is pink.
        if (getAdapterPosition() % 2 == 0) {
            viewStatus.setBackgroundResource(R.color.green);
        } else {
            viewStatus.setBackgroundResource(R.color.pink);
        }

        if (mShowPercentView) {
            tvFunded.setText(FenlanoApplication.getContext()
                    .getString(R.string.offer_social_post_funded,
                            Utils.numberFormat("0.00", data.totalChipped)));
            tvTogo.setText(FenlanoApplication.getContext()
                    .getString(R.string.offer_social_post_to_go,
                            Utils.numberFormat("0.00", data.fundRemained)));
            // The chipped total is taken as a share of the price and rounded to a whole percent
            // for the bar and its label.
            int chipPercent = Math.round(data.totalChipped / data.price * 100);

            setChipInPercent(chipPercent);

            layoutPercent.setVisibility(View.VISIBLE);
        } else {
            layoutPercent.setVisibility(View.GONE);
        }
    }

    /**
     * The label text is read back from getProgress rather than from percent, so it shows whatever
     * value the bar keeps after clamping to its range. Positioning waits for pre-draw because the
     * bar and label widths are only known after layout.
     */
    private void setChipInPercent(int percent) {
        pbChipIn.setProgress(percent);
        tvChipInPercent.setText(TextUtils.concat(String.valueOf(pbChipIn.getProgress()), "%"));

        pbChipIn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Each listener removes itself on its first run, so it fires once per bind instead
                // of on every frame and adding a new nested listener each time.
                pbChipIn.getViewTreeObserver().removeOnPreDrawListener(this);

                LinearLayout.MarginLayoutParams lp = (LinearLayout.MarginLayoutParams) pbChipIn.getLayoutParams();
                // Half the label width on each side keeps the label inside the row when it sits at
                // 0% or 100%.
                lp.leftMargin = tvChipInPercent.getWidth() / 2;
                lp.rightMargin = tvChipInPercent.getWidth() / 2;

                pbChipIn.setLayoutParams(lp);

                // Waits for the next pre-draw so that pbChipIn.getWidth() reflects the new
                // margins.
                tvChipInPercent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tvChipInPercent.getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        float percent = pbChipIn.getProgress() / 100f;

                        // Dividing by 100f assumes a bar maximum of 100. For example, a 200 px bar
                        // at progress 40 gives x = 80. Because the bar is inset by half the label
                        // width, the label's centre lands at the end of the fill.
                        float progressX = pbChipIn.getWidth() * percent;
                        tvChipInPercent.setX(progressX);

                        return true;
                    }
                });

                return true;
            }
        });
    }

    @Override
    protected void bindEvent() {
        // Only the button is wired, so taps elsewhere on the row do nothing here.
        btnViewDetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnViewDetails) {
            super.onClick(view);
        }
    }
}
