/*
 * Shows the chip-in screen for one offer. It posts the user id and offer id to the offer-detail
 * endpoint, then fills up to four preset amount buttons and the funded, to-go and percent views
 * from the reply. It also tracks the amount the user picks: two radio groups are kept to one
 * selection between them, and each pick stores that button's tag as amount. The Next button
 * signals the host, which must implement OnPaymentListener. showConfirmChipInOffer then pushes the
 * confirmation screen with offerID, title, amount and numConnectedActive.
 */
package com.fenlano.android.hayyloapp.fragment.offers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.OfferDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.ActivityUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ChipInFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, View.OnClickListener {

    /**
     * Holds rb1 to rb4 in order; index i shows the i-th price from the server list, so at most
     * four prices can be shown.
     */
    private RadioButton[] radioButtonsGroup = new RadioButton[4];
    private RadioGroup rgChipIn1;
    private RadioGroup rgChipIn2;
    private ArimoRegularButton btnNext;
    private String title;
    /**
     * Guard flag for the paired radio groups; it is false only while one listener is clearing the
     * other group.
     */
    private boolean isChecking = true;
    /**
     * Chosen chip-in amount; it stays 0 until a price list arrives or a button is picked, and Next
     * does nothing while it is 0.
     */
    private float amount = 0;
    private int offerID = 0;
    private ArimoRegularTextView tvFunded;
    private ArimoRegularTextView tvTogo;
    private ProgressBar pbChipIn;
    private ArimoRegularTextView tvChipInPercent;
    private LinearLayout layoutPercent;
    /**
     * Copied from the offer-detail reply and passed on unchanged to the confirmation screen.
     */
    private int numConnectedActive;

    private OnPaymentListener onPaymentListener;

    /**
     * Stores the offer id and title under the same keys bindData reads back; a null title makes
     * the action bar show the plain chip-in title.
     */
    public static ChipInFragment newInstance(int offerID, String title) {
        Bundle args = new Bundle(3);
        args.putInt("offer_id_key", offerID);
        args.putString("offer_title_key", title);
        ChipInFragment fragment = new ChipInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnPaymentListener; otherwise attaching fails at once
        // with a ClassCastException naming the activity.
        try {
            onPaymentListener = (OnPaymentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnPaymentListener");
        }
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_chip_in;
    }

    @Override
    protected void initLayout(View root) {
        rgChipIn1 = root.findViewById(R.id.rgChipIn1);
        rgChipIn2 = root.findViewById(R.id.rgChipIn2);
        radioButtonsGroup[0] = root.findViewById(R.id.rb1);
        radioButtonsGroup[1] = root.findViewById(R.id.rb2);
        radioButtonsGroup[2] = root.findViewById(R.id.rb3);
        radioButtonsGroup[3] = root.findViewById(R.id.rb4);
        btnNext = root.findViewById(R.id.btnNext);
        // The two radio groups act as one: checking in one clears the other,
        // and isChecking keeps the clearCheck() call from re-entering.
        rgChipIn1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() on the other group fires its listener with -1, and skipping -1
                // keeps that nested call from resetting amount to getAmount(-1), which is 0.
                if (checkedId != -1 && isChecking) {
                    isChecking = false;
                    rgChipIn2.clearCheck();
                    amount = getAmount(checkedId);
                }
                // Reset after every callback, including the nested one, so the next user tap is
                // handled.
                isChecking = true;
            }
        });

        rgChipIn2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1 && isChecking) {
                    isChecking = false;
                    rgChipIn1.clearCheck();
                    amount = getAmount(checkedId);
                }
                isChecking = true;
            }
        });
        btnNext.setOnClickListener(this);

        tvFunded = (ArimoRegularTextView) root.findViewById(R.id.tvFunded);
        tvTogo = (ArimoRegularTextView) root.findViewById(R.id.tvTogo);
        pbChipIn = (ProgressBar) root.findViewById(R.id.pbChipIn);
        tvChipInPercent = (ArimoRegularTextView) root.findViewById(R.id.tvChipInPercent);
        layoutPercent = (LinearLayout) root.findViewById(R.id.layout_percent);

        // Must run after all views are found, because the network reply writes into the bar, label
        // and buttons.
        bindData();

    }

    @Override
    public String getTitleActionBar() {
        // title is set only once bindData has run during initLayout, so before that this returns
        // the bare chip-in title.
        if (!TextUtils.isEmpty(title)) {
            return String.format("%1$s - %2$s", getString(R.string.chip_in_title), title);
        }
        return getString(R.string.chip_in_title);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            // Forwards only when a positive amount is stored; the listener gets no amount, which
            // travels on only through showConfirmChipInOffer.
            if (onPaymentListener != null && amount > 0) {
                onPaymentListener.onPaymentChecking();
            }
        }
    }

    @Override
    public TransactionAnimationType getTransactionAnimationType() {
        return TransactionAnimationType.SLIDE_IN_RIGHT_OUT_LEFT;
    }

    /**
     * Maps a checked button id to the float tag setButtonAmount stored on it. A button whose tag
     * was never set has a null tag, so unboxing throws, the exception is swallowed and 0 is
     * returned; any id other than rb1 to rb4 also gives 0.
     */
    private float getAmount(int checkedId) {
        switch (checkedId) {
            case R.id.rb1: {
                try {
                    float tag = (float) radioButtonsGroup[0].getTag();
                    return tag;
                } catch (Exception e) {
                }
                break;
            }
            case R.id.rb2: {
                try {
                    float tag = (float) radioButtonsGroup[1].getTag();
                    return tag;
                } catch (Exception e) {
                }
                break;
            }
            case R.id.rb3: {
                try {
                    float tag = (float) radioButtonsGroup[2].getTag();
                    return tag;
                } catch (Exception e) {
                }
                break;
            }
            case R.id.rb4: {
                try {
                    float tag = (float) radioButtonsGroup[3].getTag();
                    return tag;
                } catch (Exception e) {
                }
                break;
            }
        }
        return 0;
    }

    private void bindData() {
        // With no arguments offerID stays 0 and title null, and the detail request is still sent
        // with that id.
        if (getArguments() != null) {
            offerID = getArguments().getInt("offer_id_key", 0);
            title = getArguments().getString("offer_title_key", null);
        }
        loadOfferDetail();
    }

    /**
     * A null or empty list leaves the buttons and amount untouched.
     */
    private void setUpButtonAmount(float[] amounts) {
        if (amounts != null && amounts.length > 0) {
            // Three or four prices need the second group; one or two fit the first, so the second
            // is hidden.
            if (amounts.length > 2) {
                rgChipIn2.setVisibility(View.VISIBLE);
            } else {
                rgChipIn2.setVisibility(View.GONE);
            }
            for (int i = 0; i < amounts.length; i++) {
                setButtonAmount(radioButtonsGroup[i], amounts[i]);
            }
            // A lone button is resized to a fixed width from a dimension resource just before it
            // draws; the listener removes itself so this happens once.
            if (amounts.length == 1) {
                radioButtonsGroup[0].getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        radioButtonsGroup[0].getViewTreeObserver().removeOnPreDrawListener(this);
                        LogEx.d(ChipInFragment.class.getSimpleName(), "onPreDraw");
                        int width = getResources().getDimensionPixelOffset(R.dimen.height_social_post_view);
                        RadioGroup.LayoutParams linearParams = new RadioGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        radioButtonsGroup[0].setLayoutParams(linearParams);
                        return true;
                    }
                });
            }
            // Defaults the amount to the first price even though no button is checked, so Next
            // works without a tap.
            amount = amounts[0];
        }
    }

    private void setButtonAmount(RadioButton button, float amount) {
        if (button != null) {
            button.setText(Utils.numberFormat("$0.00", amount));
            // The tag keeps the raw float that getAmount reads back, while the text is only the
            // formatted label.
            button.setTag(amount);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    /**
     * Uses whatever amount is stored at call time: the last pick, or else the first price from the
     * reply.
     */
    public void showConfirmChipInOffer(FragmentManager fManager, int containerId) {
        ActivityUtils.startFragment(fManager, ConfirmDistributionFragment.newChipInInstance(offerID, title, amount, numConnectedActive), containerId, true);
    }

    public void loadOfferDetail() {
        // The spinner is turned off in both the success and the error callback.
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.OFFER_DETAIL)
                , ResponseContainer.class
                , null
                , prepareOfferDetailRequest()
                , new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                showProgressBar(false);
                try {
                    // API-level errors go to the shared handler and leave the views as they were
                    // laid out.
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                    } else {
                        com.fenlano.android.hayyloapp.conn.appfront.respone.data.Offer offers = response.getResponse(com.fenlano.android.hayyloapp.conn.appfront.respone.data.Offer.class);
                        // Fields are filled in order. Any exception, such as a null offer or a
                        // price list longer than four, is caught and printed, and the views after
                        // that point stay unfilled.
                        numConnectedActive = offers.numConnectedActive;
                        setUpButtonAmount(offers.chipPriceList);
                        tvFunded.setText(getContext().getString(R.string.offer_social_post_funded, Utils.numberFormat("0.00", offers.totalChipped)));
                        tvTogo.setText(getContext().getString(R.string.offer_social_post_to_go, Utils.numberFormat("0.00", offers.fundRemained)));
                        // Share funded as a whole percent; for example, 30 chipped of a 120 price
                        // gives 0.25 * 100 = 25.
                        int percent = Math.round((offers.totalChipped / offers.price) * 100);
                        setChipInPercent(percent);
                        // Only status 2 reveals the percent row; any other status leaves it as the
                        // layout declares it.
                        if (offers.status == 2) {
                            layoutPercent.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Places the percent label over the bar at the spot matching the progress. Progress is set
     * first and the label text reads back getProgress(), so it shows the value the bar actually
     * kept.
     */
    private void setChipInPercent(final int percent) {
        pbChipIn.setProgress(percent);
        tvChipInPercent.setText(TextUtils.concat(String.valueOf(pbChipIn.getProgress()), "%"));
        pbChipIn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pbChipIn.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pbChipIn.getLayoutParams();
                // Half the label width as margin on each side means setX(pos) puts the label's
                // centre over the progress point, keeping it inside the parent at both 0 and 100.
                params.leftMargin = tvChipInPercent.getWidth() / 2;
                params.rightMargin = tvChipInPercent.getWidth() / 2;
                pbChipIn.setLayoutParams(params);
                // Registered only after the margin change, so it reads the bar width on a later
                // pass, after that change is applied.
                tvChipInPercent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tvChipInPercent.getViewTreeObserver().removeOnPreDrawListener(this);
                        float x = (float) pbChipIn.getProgress() / 100;
                        // Example: a 400 px bar at progress 25 gives x = 0.25 and pos = 100 px.
                        float pos = pbChipIn.getWidth() * x;
                        tvChipInPercent.setX(pos);
                        return true;
                    }
                });
                return true;
            }
        });
    }

    private OfferDetailRequest prepareOfferDetailRequest() {
        // Built on each call from the logged-in user's id and the current offerID.
        return new OfferDetailRequest(LoginHelper.userId(), offerID);
    }
}
