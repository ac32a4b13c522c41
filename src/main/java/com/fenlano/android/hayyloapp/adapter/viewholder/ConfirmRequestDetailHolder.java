package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Displays one plain string, such as a line of request detail, with no click handling.
 */
public class ConfirmRequestDetailHolder extends BaseHolder<String> {
    private ArimoRegularTextView txtConfirmRequestDetail;

    public ConfirmRequestDetailHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        txtConfirmRequestDetail = (ArimoRegularTextView) view.findViewById(R.id.txtConfirmRequestDetail);
    }

    @Override
    protected void bindData(String detail) {
        txtConfirmRequestDetail.setText(detail);
    }

    @Override
    protected void bindEvent() {

    }

}
