/*
 * Wraps one PaymentDetailResponse.PaymentListData entry as a FlexibleAdapter row on
 * adapter_payment_row, bound through PaymentViewHolder. Identity is the paymentID string, which
 * may be null; getData returns the wrapped entry itself.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.PaymentViewHolder;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.PaymentDetailResponse;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class PaymentItem extends AbstractFlexibleItem<PaymentViewHolder> {

    private PaymentDetailResponse.PaymentListData data;

    public PaymentItem(PaymentDetailResponse.PaymentListData data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        // A null paymentID hashes to 0, consistent with equals accepting a null ID.
        return data.paymentID == null ? 0 : data.paymentID.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof PaymentItem){
            PaymentItem item = (PaymentItem) o;
            // The first test matches two null IDs or the same String instance; the second compares
            // text, guarded so a null local ID never calls equals. Example: null and null give
            // true, null and "x" give false, and "x" with a separate "x" gives true through
            // equals.
            result = (data.paymentID == item.getId()
                    || (data.paymentID != null && data.paymentID.equals(item.getId())));
        }
        return result;
    }

    @Override
    public PaymentViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PaymentViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PaymentViewHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_payment_row;
    }


    public String getId() {
        return data.paymentID;
    }

    public PaymentDetailResponse.PaymentListData getData() {
        return data;
    }
}
