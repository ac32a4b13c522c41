/*
 * Stand-in for Braintree's PaymentMethodNonce (the drop-in's payment method token), whose
 * artifacts the build does not use: the one-time nonce string that the app sends to its server.
 * Written from the calls in PaymentRetryDialog, PaymentDetailFragment and AddPaymentDetailFragment.
 */
package com.braintreepayments.api.models;

/**
 * A one-time reference to a payment method, for the app's server to register.
 */
public class PaymentMethodNonce {

    private final String nonce;

    /**
     * Braintree's PaymentMethodNonce is abstract, whereas this one is a plain class.
     */
    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
