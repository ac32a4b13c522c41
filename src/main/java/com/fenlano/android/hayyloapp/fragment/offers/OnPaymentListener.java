/*
 * Callback interface with one no-argument payment-checking method.
 */
package com.fenlano.android.hayyloapp.fragment.offers;

public interface OnPaymentListener {
    void onPaymentChecking();
}
