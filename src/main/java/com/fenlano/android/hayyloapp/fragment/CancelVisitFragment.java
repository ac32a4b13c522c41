/*
 * Shows a cancel-visit message and a schedule button label, each naming the client that
 * AutoCheckingHelper reports as being visited. The name is read once, when initLayout builds the
 * view, and the action bar title is left empty.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class CancelVisitFragment extends BaseFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasBack, FenlanoView.DisableDrawerSwipe, View.OnClickListener {

    private ArimoRegularTextView tvDescriptionCancelVisit;
    private ArimoRegularTextView txtViewSchedule;
    private LinearLayout btnViewSchedule;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_cancel_visit;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return android.R.color.white;
    }

    @Override
    protected void initLayout(View root) {
        tvDescriptionCancelVisit = (ArimoRegularTextView) root.findViewById(R.id.tvDescriptionCancelVisit);
        txtViewSchedule = (ArimoRegularTextView) root.findViewById(R.id.txtViewSchedule);

        btnViewSchedule = (LinearLayout) root.findViewById(R.id.btnViewSchedule);
        btnViewSchedule.setOnClickListener(this);

        ClientLocationData clientLocationData = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();
        // With no client being visited, an empty name still fills the format argument, so both
        // strings show without a name.
        String clientName = (clientLocationData != null) ? clientLocationData.clientName : "";

        tvDescriptionCancelVisit.setText(getString(R.string.description_cancel_visit, clientName));
        txtViewSchedule.setText(getString(R.string.button_view_schedule_label, clientName));
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String item) {

    }

    @Override
    public String getTitleActionBar() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnViewSchedule:
                break;
        }
    }


}
