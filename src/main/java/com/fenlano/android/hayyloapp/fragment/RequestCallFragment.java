/*
 * Shows a confirmation screen that names the client currently being visited. Tapping
 * btnViewSchedule shows a done dialog that closes the screen one second later. initView fills the
 * text from AutoCheckingHelper and wires the click. showDoneDialog marks through
 * SiteClientDetailHelper that a request was made, then finishes the hosting activity.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.SiteClientDetailHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class RequestCallFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe, View.OnClickListener {

    protected View rootView;
    protected ImageView iconCancelVisit;
    protected ArimoRegularTextView tvDescriptionCancelVisit;
    protected LinearLayout btnViewSchedule;
    private DoneDialogFragment doneDialogFragment;
    private ArimoRegularTextView tvDescriptionRequest;

    private ArimoRegularButton btnRequestACall, btnRequest, btnCancelVisit;

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_request_call;
    }

    @Override
    public String getTitleActionBar() {
        return "";
    }

    @Override
    protected int setImageHeaderResourceId() {
        return android.R.color.white;
    }

    @Override
    public void onCommonDialogClick(String tag, String event) {
        //for implements inteface

    }

    @Override
    public void onClick(View v) {
        // Only the btnViewSchedule click is handled, and it is the only view that registers this
        // fragment as its listener.
        switch (v.getId()) {
            case R.id.btnViewSchedule:
                showDoneDialog();
                break;
        }
    }

    private void showDoneDialog() {
        doneDialogFragment = DoneDialogFragment.newInstance();
        doneDialogFragment.setHasFullScreen(false);
        // The icon size and text margin come from dimension resources converted to pixels.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.dialog_icon_status_size);
        doneDialogFragment.setIconDoneSize(iconSize);
        doneDialogFragment.setColorMessage(android.R.color.black);
        doneDialogFragment.setDrawableDone(getContext(), R.drawable.check_red_selected);
        doneDialogFragment.setTextMarginTop(getResources().getDimensionPixelSize(R.dimen.add_edit_time_dialog_margin_top));
        // Not cancelable, so back presses and outside taps cannot close the dialog before the
        // timed close runs.
        doneDialogFragment.setCancelable(false);
        doneDialogFragment.show(getActivity().getFragmentManager(), "doneDialogFragment");
        // If the fragment is detached within the second, nothing is left to close or finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Allows state loss, so the dismissal does not throw if the activity has already
                // saved its state.
                doneDialogFragment.dismissAllowingStateLoss();

                // Set before finish(), so the flag is already stored when the activity closes.
                SiteClientDetailHelper.getInstance().setHasMakeRequest(true);
                getActivity().finish();
            }
        }, 1000);
    }

    private void initView(View view) {
        iconCancelVisit = (ImageView) view.findViewById(R.id.iconCancelVisit);
        tvDescriptionCancelVisit = (ArimoRegularTextView) view.findViewById(R.id.tvDescriptionCancelVisit);
        btnViewSchedule = (LinearLayout) view.findViewById(R.id.btnViewSchedule);
        btnViewSchedule.setOnClickListener(this);

        // With no client being visited, the name falls back to empty and the text is formatted
        // without a name.
        ClientLocationData clientLocationData = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();
        String clientName = "";
        if (clientLocationData != null) {
            clientName = clientLocationData.clientName;
        }
        tvDescriptionCancelVisit.setText(getString(R.string.request_call_txt_content, clientName));
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
}
