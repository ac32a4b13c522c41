/*
 * Shows one payment method type as a row holding that type's drawable icon and its canonical name.
 * bindEvent attaches no listeners, so these rows do not route taps through the holder's onClick.
 */
package com.fenlano.android.hayyloapp.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class PaymentDetailHolder extends BaseHolder<PaymentMethodType> {

    private ImageView ivCardPayment;
    private ArimoRegularTextView txtCardPayment;

    public PaymentDetailHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        ivCardPayment = view.findViewById(R.id.ivCardPayment);
        txtCardPayment = view.findViewById(R.id.txtCardPayment);
    }

    @Override
    protected void bindData(PaymentMethodType data) {
        // Both values come from the PaymentMethodType itself, so the row needs no other data.
        ivCardPayment.setImageResource(data.getDrawable());
        txtCardPayment.setText(data.getCanonicalName());
    }

    /**
     * Left empty: no view is given this holder as its click listener.
     */
    @Override
    protected void bindEvent() {

    }
}
