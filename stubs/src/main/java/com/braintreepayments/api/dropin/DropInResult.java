/*
 * Stand-in for Braintree drop-in's DropInResult, whose artifacts the build does not use: the
 * payment method chosen on the payment screen, returned under EXTRA_DROP_IN_RESULT. Written from
 * the calls in PaymentRetryDialog, PaymentDetailFragment and AddPaymentDetailFragment.
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * A payment method kind with its nonce; both are null when there is no payment method.
 */
public class DropInResult implements Parcelable {

    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private final PaymentMethodType paymentMethodType;
    private final PaymentMethodNonce paymentMethodNonce;

    /** For tests, to hand to DropInActivity.setNextResult. */
    public DropInResult(PaymentMethodType paymentMethodType, PaymentMethodNonce paymentMethodNonce) {
        this.paymentMethodType = paymentMethodType;
        this.paymentMethodNonce = paymentMethodNonce;
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    /**
     * Reports the user's last used payment method on the main thread. The stand-in keeps no
     * vault: it knows only the payment method the stand-in payment screen last returned in this
     * process, and otherwise reports a result with no payment method. An empty client token is an
     * error.
     */
    public static void fetchDropInResult(Activity activity, String clientToken,
            final DropInResultListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Only an empty token fails here, whereas Braintree also reports an error for an
        // authorization string it cannot parse.
        if (TextUtils.isEmpty(clientToken)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new IllegalArgumentException("A client token is required"));
                }
            });
            return;
        }
        DropInResult last = DropInActivity.getLastResult();
        final DropInResult result = last != null ? last : new DropInResult(null, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the type's name and the nonce string are parcelled, whereas Braintree's result
        // parcels the nonce object itself with all its fields.
        dest.writeString(paymentMethodType == null ? null : paymentMethodType.name());
        dest.writeString(paymentMethodNonce == null ? null : paymentMethodNonce.getNonce());
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            String type = in.readString();
            String nonce = in.readString();
            return new DropInResult(type == null ? null : PaymentMethodType.valueOf(type),
                    nonce == null ? null : new PaymentMethodNonce(nonce));
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };

    /** Receives the outcome of fetchDropInResult. */
    public interface DropInResultListener {

        void onError(Exception exception);

        void onResult(DropInResult result);
    }
}
