package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.HealthTeamData;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Shows a health-team entry's client name and address in a clickable row.
 */
public class ClientViewHolder extends BaseHolder<HealthTeamData> {
    private TextView txtName;
    private TextView txtAddress;

    public ClientViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtAddress = (TextView) view.findViewById(R.id.txtAddress);
    }

    @Override
    protected void bindData(HealthTeamData data) {
        txtName.setText(data.clientName);
        txtAddress.setText(data.clientAddress);
    }

    @Override
    protected void bindEvent() {
        // The holder itself is the listener, so taps go to FlexibleViewHolder's onClick and
        // through it to the adapter.
        itemView.setOnClickListener(this);
    }
}
