/*
 * Shows a screen with three request buttons under a description naming the client currently being
 * visited. Every button follows the same path: it shows a done dialog that cannot be cancelled,
 * then one second later dismisses it. After dismissing, it marks on the shared
 * SiteClientDetailHelper that a request was made and finishes the host activity. The dialog is
 * kept in a field so the delayed task can reach it.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Handler;
import android.view.View;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.SiteClientDetailHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class RequestSomethingFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe, View.OnClickListener {
    private ArimoRegularTextView tvDescriptionRequestSomething;
    private ArimoRegularButton btnBookService, btnPurchaseSupplies, btnComplaint;
    /**
     * Holds the dialog from the latest click so the delayed runnable can dismiss it; each click
     * replaces it with a new instance.
     */
    private DoneDialogFragment doneDialogFragment;
    @Override
    protected int setImageHeaderResourceId() {
        return android.R.color.white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_request_something;
    }

    @Override
    protected void initLayout(View rootView) {
        tvDescriptionRequestSomething = (ArimoRegularTextView) rootView.findViewById(R.id.tvDescriptionRequestSomething);
        btnBookService = (ArimoRegularButton) rootView.findViewById(R.id.btnBookService);
        btnPurchaseSupplies =  (ArimoRegularButton) rootView.findViewById(R.id.btnPurchaseSupplies);
        btnComplaint = (ArimoRegularButton) rootView.findViewById(R.id.btnComplaint);
        btnBookService.setOnClickListener(this);
        btnPurchaseSupplies.setOnClickListener(this);
        btnComplaint.setOnClickListener(this);

        // When no visiting client is found the name stays "", so the format argument is an empty
        // string and never null.
        ClientLocationData clientLocationData = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();
        String clientName = "";
        if(clientLocationData != null){
            clientName = clientLocationData.clientName;
        }
        tvDescriptionRequestSomething.setText(getString(R.string.descriptions_request_something, clientName));
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonText) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public String getTitleActionBar() {
        return "";
    }

    @Override
    public void onClick(View v) {
        // The three ids fall through to one case, so which button was pressed does not change what
        // happens.
        switch (v.getId()){
            case R.id.btnBookService:
            case R.id.btnComplaint:
            case R.id.btnPurchaseSupplies:
                doneDialogFragment = DoneDialogFragment.newInstance();
                doneDialogFragment.setHasFullScreen(false);
                int iconSize = getResources().getDimensionPixelSize(R.dimen.dialog_icon_status_size);
                doneDialogFragment.setIconDoneSize(iconSize);
                doneDialogFragment.setColorMessage(android.R.color.black);
                doneDialogFragment.setDrawableDone(getContext(), R.drawable.check_red_selected);
                doneDialogFragment.setTextMarginTop(getResources().getDimensionPixelSize(R.dimen.add_edit_time_dialog_margin_top));
                // Not cancelable, so the dialog stays up until the timed task closes it.
                doneDialogFragment.setCancelable(false);
                doneDialogFragment.show(getActivity().getFragmentManager(), "doneDialogFragment");
                // The no-argument Handler binds to the current thread's looper, which is the UI
                // thread here because onClick runs there; the runnable fires after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the delay ends the fragment may be detached; with no
                        // activity the task returns without dismissing, setting the flag or
                        // finishing.
                        if (getActivity() == null) {
                            return;
                        }
                        // dismissAllowingStateLoss lets the dismissal go through even if the
                        // activity has already saved its state during the delay.
                        doneDialogFragment.dismissAllowingStateLoss();
                        // The flag is set before finish(), so it is already true when the activity
                        // closes.
                        SiteClientDetailHelper.getInstance().setHasMakeRequest(true);
                        getActivity().finish();
                    }
                }, 1000);
                break;
        }
    }
}
