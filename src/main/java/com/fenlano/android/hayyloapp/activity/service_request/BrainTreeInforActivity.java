/*
 * Shows the monthly subscription price and, on Next or Try again, starts the token fetch inherited
 * from BrainTreePaymentsActivity. A BetterViewAnimator switches between three children: the
 * content layout, a progress bar and an error view. The overridden moveView, dismissProgressBar
 * and errorUiView methods each map one outcome of the payment flow onto a navigation or one of
 * those children. The price comes from the activity's DataForm under arg_subscription_amount.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.app.Activity;
import android.view.View;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.BrainTreePaymentsActivity;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;

public class BrainTreeInforActivity extends BrainTreePaymentsActivity implements View.OnClickListener {
    private ArimoRegularTextView txtPricePerMonth;
    private ArimoRegularButton btnNext;
    /**
     * Wrapper over this activity's data, read once in initView for the subscription amount.
     */
    private DataForm dataForm;

    //Better view animator
    protected BetterViewAnimator betterViewAnimator;
    //Error UI
    protected ArimoRegularButton btnTryAgain;

    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_brain_tree_infor;
    }

    @Override
    public int getFrameResourceId() {
        return 0;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Next and Try again share one path: start the token request, then show the progress
            // bar until the flow reports back through the overridden hooks.
            case R.id.btnNext:
            case R.id.btnTryAgain:
                getAPIUserGetTokenClient();
                betterViewAnimator.setDisplayedChildId(R.id.progressBar);
                break;
            default:
                break;
        }
    }

    private void initView() {
        txtPricePerMonth = (ArimoRegularTextView) findViewById(R.id.txtPricePerMonth);
        btnNext = (ArimoRegularButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        //Better view animation
        betterViewAnimator = (BetterViewAnimator) findViewById(R.id.betterViewAnimator);
        btnTryAgain = (ArimoRegularButton) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);

        // Starts on the content layout, so the price and the Next button are visible before any
        // request is made.
        betterViewAnimator.setDisplayedChildId(R.id.lnContentLayout);
        dataForm = new DataForm(getActivity());

        // The amount is read as a float and put into the price format string, for example 9.99 in
        // place of the resource's placeholder.
        txtPricePerMonth.setText(String.format(
                getString(R.string.brain_tree_infor_txt_price_per_month),
                dataForm.getKeyFloatException("arg_subscription_amount")));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the inherited registration flag each time the activity stops, so a later Next tap
        // is not treated as still registering.
        isRegisteringPayment = false;
    }

    @Override
    public void moveView() {
        // Passes this activity's own intent to the detail screen, so extras such as
        // arg_is_show_payment_info carry over, then finishes so Back does not return here.
        Navigator.openBrainTreeDetailActivity(this, getIntent());
        finish();
    }

    @Override
    public void dismissProgressBar() {
        betterViewAnimator.setDisplayedChildId(R.id.lnContentLayout);
    }

    @Override
    public void errorUiView() {
        betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
    }

    private Activity getActivity() {
        return this;
    }
}
