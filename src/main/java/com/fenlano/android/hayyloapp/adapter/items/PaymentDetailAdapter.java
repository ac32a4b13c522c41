/*
 * A single FlexibleAdapter row, not a whole adapter: it holds one Braintree drop-in
 * PaymentMethodType and binds it to PaymentDetailHolder with the adapter_payment_detail_row
 * layout. Identity is the type's canonical name string, used by hashCode, equals and getId, so two
 * rows for the same payment method type count as one.
 */
package com.fenlano.android.hayyloapp.adapter.items;

import android.view.View;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.viewholder.PaymentDetailHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class PaymentDetailAdapter extends AbstractFlexibleItem<PaymentDetailHolder> {

    private PaymentMethodType data;

    public PaymentDetailAdapter(PaymentMethodType data) {
        this.data = data;
    }

    @Override
    public int hashCode() {
        // Hashing the same name string that equals compares keeps equal rows in the same hash
        // bucket.
        return data.getCanonicalName().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PaymentDetailAdapter){
            PaymentDetailAdapter item = (PaymentDetailAdapter) o;
            return data.getCanonicalName().equals(item.getId());
        }else {
            return false;
        }
    }

    @Override
    public PaymentDetailHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PaymentDetailHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PaymentDetailHolder holder, int position, List payloads) {
        holder.bindViewData(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_payment_detail_row;
    }

    public String getId() {
        return data.getCanonicalName();
    }

}
