/*
 * Shows a confirmation screen for a chip-in or a book-now on one offer and sends the amount to the
 * server when the user confirms. The factory methods pack the offer id, title, amount, a type flag
 * and numConnectedActive into arguments. initLayout wires the button, and bindData reads the
 * arguments back to pick the header and description. Tapping Confirm shows a dialog first and only
 * then posts the request. Its callbacks dismiss the dialog on error; on success they switch it to
 * a done view, then after three seconds close it and finish the activity with RESULT_OK.
 */
package com.fenlano.android.hayyloapp.fragment.offers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.OfferChipRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.OffersActivitiesConfirmDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ConfirmDistributionFragment extends BaseFragment implements View.OnClickListener, FenlanoView.HasActionBarNormal {
    /**
     * Argument keys; the offer id and title use the same literal keys as ChipInFragment.
     */
    private static final String FUND_CHIPPED_EXTRA = "fund_chipped_extra";
    private static final String TYPE_EXTRA = "type_extra";
    private static final String NUM_CONNECTED_ACTIVE = "num_connected_active";
    protected ArimoRegularTextView tvDes;
    protected ArimoRegularTextView tvTitle;
    private ArimoRegularButton btnConfirm;
    private ArimoRegularTextView tvFundChipped;
    private float fundChipped;
    private int offerID;
    private String offerTitle;
    /**
     * Holds CHIP_IN_TYPE or BOOK_NOW_TYPE; it changes only the texts, since both types post to the
     * same chip endpoint.
     */
    private int type;
    /**
     * Passed in from the offer-detail reply; together with the user type it selects the chip-in
     * description.
     */
    private int numConnetedActive;
    private static final int CHIP_IN_TYPE = 0;
    private static final int BOOK_NOW_TYPE = 1;

    /**
     * Created on each Confirm tap; sendOfferChip's callbacks use it, so it must be set before that
     * request is sent.
     */
    private OffersActivitiesConfirmDialog confirmDialog;

    /**
     * The two public factories differ only in the type flag they store.
     */
    public static ConfirmDistributionFragment newChipInInstance(int offiID, String title, float fundChipped, int numConnectedActive) {
        return newInstance(offiID, title, fundChipped, CHIP_IN_TYPE, numConnectedActive);
    }

    public static ConfirmDistributionFragment newBookNowInstance(int offiID, String title, float fundChipped, int numConnectedActive) {
        return newInstance(offiID, title, fundChipped, BOOK_NOW_TYPE, numConnectedActive);
    }

    private static ConfirmDistributionFragment newInstance(int offiID, String title, float fundChipped, int type, int numConnectedActive) {
        Bundle args = new Bundle(5);
        args.putInt("offer_id_key", offiID);
        args.putString("offer_title_key", title);
        args.putFloat(FUND_CHIPPED_EXTRA, fundChipped);
        args.putInt(TYPE_EXTRA, type);
        args.putInt(NUM_CONNECTED_ACTIVE, numConnectedActive);
        ConfirmDistributionFragment fragment = new ConfirmDistributionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_confirm_distribution;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    @Override
    protected void initLayout(View root) {
        tvFundChipped = root.findViewById(R.id.tvFundChipped);
        tvDes = root.findViewById(R.id.tvDes);
        tvTitle = root.findViewById(R.id.tvTitle);
        btnConfirm = root.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        bindData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            confirmDialog = OffersActivitiesConfirmDialog.newInstance(null, null);
            // Shown through the activity's platform fragment manager before the request goes out;
            // the callbacks later dismiss it or switch its view.
            confirmDialog.show(getActivity().getFragmentManager(), "confirmDialog");
            sendOfferChip();
        }
    }

    @Override
    public String getTitleActionBar() {
        // Reads the type straight from the arguments, so the right title shows even before
        // bindData fills the fields; missing arguments give the purchase title.
        if (getArguments() != null) {
            if (getArguments().getInt(TYPE_EXTRA, CHIP_IN_TYPE) == CHIP_IN_TYPE)
                return getString(R.string.title_confirm_distribution);
        }
        return getString(R.string.title_confirm_purchase);
    }

    @Override
    public TransactionAnimationType getTransactionAnimationType() {
        return TransactionAnimationType.SLIDE_IN_RIGHT_OUT_LEFT;
    }

    protected void bindData() {
        if (getArguments() != null) {
            // The defaults give amount 0, offer id 0 and a null title when an argument is absent.
            fundChipped = getArguments().getFloat(FUND_CHIPPED_EXTRA, 0);
            offerID = getArguments().getInt("offer_id_key", 0);
            type = getArguments().getInt(TYPE_EXTRA, CHIP_IN_TYPE);
            offerTitle = getArguments().getString("offer_title_key", null);
            numConnetedActive = getArguments().getInt(NUM_CONNECTED_ACTIVE, 0);
        }
        tvFundChipped.setText(Utils.numberFormat("$0.00", fundChipped));
        String text = "";
        if (type == CHIP_IN_TYPE) {
            // Only a chip-in with numConnetedActive equal to 1 gets a description specific to user
            // type 8 or 6. Every other chip-in gets the general text, and book-now ignores both
            // values.
            if (LoginHelper.getInstance().userType() == 8 && numConnetedActive == 1) {
                text = getString(R.string.description_chip_in_confirm_client_no_connected_active, offerTitle);
            } else if (LoginHelper.getInstance().userType() == 6&& numConnetedActive==1){
                text = getString(R.string.description_chip_in_confirm_family_no_connected_active, offerTitle);
            } else {
                text = getString(R.string.description_chip_in_confirm, offerTitle);
            }
        } else {
            text = getString(R.string.description_book_now_confirm, offerTitle);
        }
        // The header follows the same type split as the description.
        tvTitle.setText(getString(type == CHIP_IN_TYPE ? R.string.confirm_distribution_header : R.string.confirm_purchase_header));
        tvDes.setText(text);
    }

    public void sendOfferChip() {
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.OFFER_CHIP)
                , ResponseContainer.class
                , null
                , prepareOfferDetailRequest()
                , new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                showProgressBar(false);
                try {
                    if (response.hasError()) {
                        // Errors dismiss the dialog before the shared handler reports them.
                        confirmDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        // On success the dialog switches to its done view instead of closing.
                        confirmDialog.setDisplayedChildId(R.id.lnDone);
                        // Captured now so the delayed task can still finish the activity even if
                        // the fragment has been detached by then.
                        final Activity activity = getActivity();
                        // After 3000 ms the dialog is closed, allowing state loss, if it is still
                        // added; the activity then reports RESULT_OK and finishes, and a null
                        // activity only skips that step.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (confirmDialog.isAdded()) {
                                    confirmDialog.dismissAllowingStateLoss();
                                }
                                if (activity != null) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }
                            }
                        }, 3000);


                    }
                } catch (Exception e) {
                    // Any exception in the success path, such as a null dialog, is printed and
                    // swallowed, so the activity stays open.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure dismisses the dialog before the spinner is hidden and the
                // shared handler reports the error.
                confirmDialog.dismiss();
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request);
    }

    private OfferChipRequest prepareOfferDetailRequest() {
        // Posts the user id, the offer id and the amount taken from the arguments, the same for
        // chip-in and book-now.
        return new OfferChipRequest(LoginHelper.userId(), offerID, fundChipped);
    }
}
