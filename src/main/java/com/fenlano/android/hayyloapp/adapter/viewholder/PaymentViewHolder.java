/*
 * Fills a payment history row with the title, total, detail and status strings of a
 * PaymentListData, set as they arrive with no formatting. The whole row is clickable, and every
 * tap goes to the base holder's onClick.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.PaymentDetailResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class PaymentViewHolder extends BaseHolder<PaymentDetailResponse.PaymentListData> {

    private TextView txtTitle;
    private TextView txtPrice;
    private TextView txtContent;
    private TextView txtStatus;

    public PaymentViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtContent = view.findViewById(R.id.txtContent);
        txtStatus = view.findViewById(R.id.txtStatus);
    }

    @Override
    protected void bindData(PaymentDetailResponse.PaymentListData data) {
        txtTitle.setText(data.paymentTitle);
        txtPrice.setText(data.paymentTotal);
        txtContent.setText(data.paymentDetail);
        txtStatus.setText(data.paymentStatus);
    }

    @Override
    protected void bindEvent() {
        // The whole itemView is the click target, unlike OfferViewHolder, which wires only a
        // button.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Forwards every click without checking the view id, because only itemView is registered.
        super.onClick(view);
    }
}
