/*
 * Stand-in for Braintree drop-in's payment screen, whose artifacts the build does not use. It
 * takes no payment: it finishes at once with RESULT_CANCELED (unpaid), unless a test has called
 * setNextResult, in which case it returns that DropInResult with RESULT_OK under
 * DropInResult.EXTRA_DROP_IN_RESULT. Needs a manifest entry.
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Payment screen opened by DropInRequest.getIntent.
 */
public class DropInActivity extends Activity {

    static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";

    private static DropInResult nextResult;
    private static DropInResult lastResult;

    /**
     * For tests: the result the next opening of the screen returns, as if the user had entered
     * that payment method. Used once; null clears it.
     */
    public static synchronized void setNextResult(DropInResult result) {
        nextResult = result;
    }

    /** The payment method last returned with RESULT_OK in this process, or null. */
    static synchronized DropInResult getLastResult() {
        return lastResult;
    }

    /** Takes the test's result when there is one and the request carries a client token. */
    private static synchronized DropInResult takeNextResult(boolean hasClientToken) {
        DropInResult result = hasClientToken ? nextResult : null;
        if (result != null) {
            nextResult = null;
            lastResult = result;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without showing any screen, whereas Braintree's activity waits for the user, so
        // only a result set by a test can come back with RESULT_OK.
        DropInResult result = takeNextResult(!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CLIENT_TOKEN)));
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
