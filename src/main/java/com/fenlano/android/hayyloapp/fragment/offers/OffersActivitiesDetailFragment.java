/*
 * Shows one offer fetched from the server and lets the user chip in, pay or claim it. initView
 * looks up the views and hides the root. It then reads the offer id and title from the arguments
 * and posts the detail request. parseOfferDetail fills the screen and stores the price, remaining
 * fund and connection count that the click handler and showConfirmBookOffer use later. The right
 * button either hands off to the host's payment check or, for a price of zero or less, posts a
 * chip request whose success finishes the activity with RESULT_OK.
 */
package com.fenlano.android.hayyloapp.fragment.offers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.OfferChipRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.OfferDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Offer;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.ActivityUtils;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;

public class OffersActivitiesDetailFragment extends BaseFragment
        implements FenlanoView.HasActionBarNormal, FenlanoView.DisableDrawerSwipe, FenlanoView.HasBack, View.OnClickListener {
    private ImageView ivOffers;
    private TextView txtPrice;
    private TextView txtSubTitle;
    private TextView txtIntroduction;
    private TextView txtExpireDate;
    private TextView tvBtnRightLabel;

    /**
     * Read from the arguments in bindData and sent with both the detail and the chip request.
     */
    private int offerID;
    /**
     * Comes from the arguments; parseOfferDetail replaces it with the server's offer title only
     * when it is empty.
     */
    private String titleActionBar;
    /**
     * Copied from the offer only when its status is not 3; onClick uses it to choose between the
     * host's payment flow (above zero) and a direct chip request.
     */
    private float price;

    private FrameLayout btnLeft, btnRight;
    private View rootView;

    private TextView tvFunded, tvTogo, tvChipInPercent;
    private ProgressBar pbChipIn;
    private LinearLayout layoutPercent;

    private TextView txtTermsAndConditions;
    /**
     * Kept from the last detail response so showConfirmBookOffer can pass it on; stays 0 until a
     * response arrives.
     */
    private float fundRemained;
    private int numConnectedActive;

    /**
     * The host activity, cast in onAttach.
     */
    private OnPaymentListener onPaymentListener;

    private float[] prices;

    /**
     * Packs the offer id and title under the same keys that bindData reads back.
     */
    public static OffersActivitiesDetailFragment newInstance(int offerID, String titleActionBar) {
        Bundle bundle = new Bundle(2);
        bundle.putInt("offer_id_key", offerID);
        bundle.putString("offer_title_key", titleActionBar);
        OffersActivitiesDetailFragment fragment = new OffersActivitiesDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPaymentListener, otherwise attaching fails with a
        // ClassCastException that names the activity.
        try {
            onPaymentListener = (OnPaymentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnPaymentListener");
        }
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_offers_activities_detail;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public String getTitleActionBar() {
        return titleActionBar;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                try {
                    // Opens ChipInFragment in the host's frame; any exception, such as a host that
                    // is not an AbsSubActivity, is swallowed and the click does nothing.
                    ActivityUtils.startFragment(getActivity().getSupportFragmentManager(), ChipInFragment.newInstance(offerID, titleActionBar), ((AbsSubActivity) getActivity()).getFrameResourceId(), true);
                } catch (Exception e) {

                }
                break;
            case R.id.btnRight:
                // A positive price leaves payment to the host through onPaymentListener; zero or
                // less posts the chip straight away, but only when the host is an AbsSubActivity.
                if (price > 0) {
                    if (onPaymentListener != null) {
                        onPaymentListener.onPaymentChecking();
                    }
                } else {
                    if (getActivity() != null && getActivity() instanceof AbsSubActivity) {
                        sendOfferChip();
                    }
                }
                break;
        }
    }

    private OfferChipRequest prepareOfferChipRequest() {
        // Carries the price stored by parseOfferDetail, so on the direct path it is zero or less.
        return new OfferChipRequest(LoginHelper.userId(), offerID, price);
    }

    public void sendOfferChip() {
        showProgressBar(true);
        // On success the activity closes with RESULT_OK, which the offer list reacts to by
        // refreshing; API error codes and network failures go to HandleErrorResponseHelper and
        // leave the screen open.
        GsonRequest request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.OFFER_CHIP),
                ResponseContainer.class,
                null,
                prepareOfferChipRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        showProgressBar(false);
                        // Exceptions raised while handling, for instance a null activity once the
                        // fragment is detached, are only printed.
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                showProgressBar(false);
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgressBar(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request);
    }


    private void initView(View view) {
        rootView = view;
        btnLeft = view.findViewById(R.id.btnLeft);
        btnRight = view.findViewById(R.id.btnRight);
        ivOffers = view.findViewById(R.id.ivOffers);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtSubTitle = view.findViewById(R.id.txtSubTitle);
        txtIntroduction = view.findViewById(R.id.txtIntroduction);
        txtExpireDate = view.findViewById(R.id.txtExpireDate);
        tvBtnRightLabel = view.findViewById(R.id.tvBtnRightLabel);

        tvFunded = view.findViewById(R.id.tvFunded);
        tvTogo = view.findViewById(R.id.tvTogo);
        pbChipIn = view.findViewById(R.id.pbChipIn);
        tvChipInPercent = view.findViewById(R.id.tvChipInPercent);
        layoutPercent = view.findViewById(R.id.layout_percent);

        txtTermsAndConditions = view.findViewById(R.id.txtTermsAndConditions);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // The root stays hidden until parseOfferDetail makes it visible, so the unfilled layout is
        // not shown while the request is pending.
        rootView.setVisibility(View.GONE);
        // bindData has to run before loadOfferDetail so that the request carries the real offer id
        // rather than 0.
        bindData();
        loadOfferDetail();
    }

    private void bindData() {
        if (getArguments() != null) {
            titleActionBar = getArguments().getString("offer_title_key");
            offerID = getArguments().getInt("offer_id_key");
        }
    }

    private void parseOfferDetail(final ResponseContainer response) {
        rootView.setVisibility(View.VISIBLE);

        final Offer offer = response.getResponse(Offer.class);
        numConnectedActive = offer.numConnectedActive;
        // Only an empty argument title is replaced, and the action bar is updated only when the
        // host is an AbsSubActivity.
        if (TextUtils.isEmpty(titleActionBar)) {
            titleActionBar = offer.title;
            if (getActivity() instanceof AbsSubActivity) {
                ((AbsSubActivity) getActivity()).setTitleActionBar(titleActionBar);
            }
        }

        fundRemained = offer.fundRemained;
        prices = offer.chipPriceList;

        // The image is downloaded once the view's size is known, so it can be center-cropped to
        // those exact dimensions.
        UiUtils.getSizeView(ivOffers, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(offer.image, ivOffers, android.R.color.white, width, height);
            }
        });

        // Cost type 2 shows the indirect-cost label. In every other case a formatted price appears
        // only for cost type 3 with a positive price, and anything else reads "FREE" in green.
        if (offer.costType == 2) {
            txtPrice.setText(getString(R.string.offer_social_indirect_cost_label));
        } else {
            txtPrice.setText(offer.price > 0 && offer.costType == 3 ? Utils.numberFormat("$0.00", offer.price)
                    : "FREE");
            txtPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.button_green_color));
        }

        txtSubTitle.setText(offer.subTitle);
        txtIntroduction.setText(offer.description);
        // The date is parsed as yyyy-MM-dd and rewritten with weekday, month name, day and year;
        // an empty result falls back to the same no-expiry text as a missing date.
        if (!TextUtils.isEmpty(offer.expireDate)) {
            String expired = DateUtils.dateToStringSuffix(DateUtils.dateFromString(offer.expireDate, "yyyy-MM-dd"),
                    "EEEE MMMM dd, yyyy");
            txtExpireDate.setText(TextUtils.isEmpty(expired) ? getString(R.string.offer_social_offer_expiry_none) : expired);
        } else {
            txtExpireDate.setText(getString(R.string.offer_social_offer_expiry_none));
        }

        // Status 3 hides both actions and leaves price unchanged, which is 0 on a first load.
        if (offer.status == 3) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        } else {
            price = offer.price;
            // The chip-in button needs a positive price, isDisplayChipIn equal to 1 and cost type
            // 3; for example, a 20.0 offer of cost type 2 shows only the right button.
            if (offer.price > 0 && offer.isDisplayChipIn == 1 && offer.costType == 3) {
                btnLeft.setVisibility(View.VISIBLE);
            } else {
                btnLeft.setVisibility(View.GONE);
            }
            btnRight.setVisibility(View.VISIBLE);
            // When buttonName is empty the label keeps the layout's text.
            if (!TextUtils.isEmpty(offer.buttonName)) {
                tvBtnRightLabel.setText(offer.buttonName);
            }
        }

        tvFunded.setText(getContext().getString(R.string.offer_social_post_funded,
                Utils.numberFormat("0.00", offer.totalChipped)));
        tvTogo.setText(getContext().getString(R.string.offer_social_post_to_go,
                Utils.numberFormat("0.00", offer.fundRemained)));
        // Funded share of the price, rounded: 30 chipped against a price of 120 gives round(25.0)
        // = 25.
        setChipInPercent(Math.round((offer.totalChipped / offer.price) * 100));

        txtTermsAndConditions.setText(offer.termsAndConditions);

        // The percent row is only ever made visible here, never hidden, so any other status keeps
        // the layout's own visibility.
        if (offer.status == 2) {
            layoutPercent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each pre-draw listener removes itself at once, so each layout adjustment runs a single time
     * per call.
     */
    private void setChipInPercent(int percent) {
        pbChipIn.setProgress(percent);
        // The label uses the progress read back from the bar, which ProgressBar clamps to its
        // range, so the text always matches the fill.
        tvChipInPercent.setText(TextUtils.concat(String.valueOf(pbChipIn.getProgress()), "%"));
        pbChipIn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pbChipIn.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams progressLayoutParameter = (ViewGroup.MarginLayoutParams) pbChipIn
                        .getLayoutParams();
                // Shifting the bar in by half the label width on each side lets the label, placed
                // below, sit centred over the fill's end and still fit at 0% and 100%.
                progressLayoutParameter.leftMargin = tvChipInPercent.getWidth() / 2;
                progressLayoutParameter.rightMargin = tvChipInPercent.getWidth() / 2;
                pbChipIn.setLayoutParams(progressLayoutParameter);
                tvChipInPercent
                        .getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tvChipInPercent.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                // The label's left edge is set to bar width times the fraction;
                                // for example, a 400 px bar at 25% gives x = 100.
                                float percent = pbChipIn.getProgress() / 100.0F;
                                int width = pbChipIn.getWidth();
                                float x = width * percent;
                                tvChipInPercent.setX(x);
                                return true;
                            }
                        });
                return true;
            }
        });
    }

    /**
     * parseOfferDetail runs only on a successful response, so after an error the root stays
     * hidden.
     */
    public void loadOfferDetail() {
        showProgressBar(true);
        GsonRequest request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.OFFER_DETAIL),
                ResponseContainer.class,
                null,
                prepareOfferDetailRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        showProgressBar(false);
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                parseOfferDetail(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgressBar(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request);
    }

    private OfferDetailRequest prepareOfferDetailRequest() {
        return new OfferDetailRequest(LoginHelper.userId(), offerID);
    }

    @Override
    public void onCommonDialogClick(String action, String key) {

    }

    /**
     * Passes the values kept by the last parseOfferDetail, so it belongs after the detail has
     * loaded; before that, fundRemained and numConnectedActive are 0.
     */
    public void showConfirmBookOffer(FragmentManager manager, int frameResourceId) {
        ActivityUtils.startFragment(manager,
                ConfirmDistributionFragment.newBookNowInstance(offerID, titleActionBar, fundRemained, numConnectedActive), frameResourceId, true);
    }

    /**
     * Back reopens the main activity's offer menu instead of the previous screen and finishes this
     * one; returning true marks the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        Navigator.openMainActivityAgain(getContext(), "menu_offer");
        getActivity().finish();
        return true;
    }
}
