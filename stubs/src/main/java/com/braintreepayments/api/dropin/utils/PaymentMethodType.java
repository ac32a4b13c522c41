/*
 * Stand-in for Braintree drop-in's PaymentMethodType, whose artifacts the build does not use: the
 * kinds of payment method a drop-in result can carry. The app reads ANDROID_PAY and GOOGLE_PAYMENT
 * (PaymentDetailFragment) and the names and icon (PaymentDetailHolder, PaymentDetailAdapter).
 */
package com.braintreepayments.api.dropin.utils;

/**
 * Payment method kinds: card networks, PayPal and the two Google wallet names.
 */
public enum PaymentMethodType {
    /**
     * Braintree's enum has more kinds, such as DISCOVER, and valueOf on a name missing here
     * throws.
     */
    VISA("Visa"),
    MASTERCARD("MasterCard"),
    AMEX("American Express"),
    PAYPAL("PayPal"),
    ANDROID_PAY("Android Pay"),
    GOOGLE_PAYMENT("Google Pay");

    private final String canonicalName;

    PaymentMethodType(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    /** The name to show; the stand-in has no translations, so it is the canonical name. */
    public String getLocalizedName() {
        return canonicalName;
    }

    /** The icon resource; the stand-in ships no artwork, so 0 (no image). */
    public int getDrawable() {
        return 0;
    }
}
