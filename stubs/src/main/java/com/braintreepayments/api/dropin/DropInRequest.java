/*
 * Stand-in for Braintree drop-in's DropInRequest, whose artifacts the build does not use: builds
 * the intent that opens the stand-in payment screen, DropInActivity. Written from the calls in
 * PaymentRetryDialog, PaymentDetailFragment and AddPaymentDetailFragment.
 */
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

/**
 * What the payment screen needs: the client token the app's server issued.
 */
public class DropInRequest {

    private String clientToken;

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    /** An intent for startActivityForResult; the result comes back as a DropInResult. */
    public Intent getIntent(Context context) {
        // Carries only the token, whereas Braintree's intent carries the whole request.
        return new Intent(context, DropInActivity.class)
                .putExtra(DropInActivity.EXTRA_CLIENT_TOKEN, clientToken);
    }
}
