/*
 * Hosts the offer flow on top of the Braintree payment activity. It shows either the offer detail
 * fragment or the chip-in fragment, chosen by intent extras, and drives one shared loading dialog
 * while payment registration is checked. When the payment check reports back through moveView, the
 * confirmation step is passed to whichever of the two fragments is current.
 */
package com.fenlano.android.hayyloapp.activity;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.offers.ChipInFragment;
import com.fenlano.android.hayyloapp.fragment.offers.OffersActivitiesDetailFragment;
import com.fenlano.android.hayyloapp.fragment.offers.OnPaymentListener;
import com.fenlano.android.hayyloapp.util.ActivityUtils;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class OffersDetailActivity extends BrainTreePaymentsActivity
        implements OnPaymentListener {

    /**
     * These are the values of the arg_kind_of_view extra that pick the starting fragment.
     */
    public static final String OFFER_DETAIL_SCREEN = "offer_detail_screen";
    public static final String CHIP_IN_SCREEN = "chip_in_screen";
    private LoadingDialog loadingDialog;

    @Override
    public void initLayout() {
        // Parent setup runs before any fragment is started.
        super.initLayout();
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            // A missing offer_id_key gives -1, which is passed on to either fragment unchanged.
            int offerId = this.getIntent().getIntExtra("offer_id_key", -1);
            String offerTitle = this.getIntent().getStringExtra("offer_title_key");
            String kindOfView = this.getIntent().getStringExtra("arg_kind_of_view");
            switch (kindOfView) {
                // The default label shares this branch, so any value other than CHIP_IN_SCREEN
                // opens the detail fragment.
                case OFFER_DETAIL_SCREEN:
                default:
                    OffersActivitiesDetailFragment offersActivitiesDetailFragment = OffersActivitiesDetailFragment.newInstance(offerId, offerTitle);
                    ActivityUtils.startFragment(getSupportFragmentManager(),
                            offersActivitiesDetailFragment,
                            getFrameResourceId(),false,false);
                    break;
                case CHIP_IN_SCREEN:
                    ChipInFragment chipInFragment = ChipInFragment.newInstance(offerId, offerTitle);
                    ActivityUtils.startFragment(getSupportFragmentManager(),
                            chipInFragment,
                            getFrameResourceId(),false,false);
                    break;
            }
        }
    }

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.SLIDE_RIGHT;
    }

    @Override
    public void onCommonDialogClick(String action, String data) {

    }

    @Override
    public void onPaymentChecking() {
        // The loading dialog stays up until moveView or dismissProgressBar hides it.
        showDialogLoading(true);
        getAPICheckRegisterPayment();
    }

    @Override
    public void errorUiView() {

    }

    @Override
    public void moveView() {
        showDialogLoading(false);
        // For any other current fragment the dialog is still hidden, but no confirmation is shown.
        BaseFragment baseFragment = findCurrentFragment();
        if (baseFragment instanceof OffersActivitiesDetailFragment) {
            ((OffersActivitiesDetailFragment) baseFragment).
                    showConfirmBookOffer(getSupportFragmentManager(), getFrameResourceId());
        } else if (baseFragment instanceof ChipInFragment) {
            ((ChipInFragment) baseFragment).showConfirmChipInOffer(getSupportFragmentManager(), getFrameResourceId());
        }
    }

    @Override
    public void dismissProgressBar() {
        showDialogLoading(false);
    }

    /**
     * Creates the dialog on first use and reuses it after that. A show request while it is already
     * visible is ignored, and a hide request dismisses it whether or not it is showing.
     */
    public void showDialogLoading(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        }
        if (loadingDialog.isShowing() && isShow) {
            return;
        }
        if (isShow) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
