/*
 * Reports payment registration state. The two flags are floats, so each boolean is true only when
 * its value is exactly 1.0; values such as 0.5 or 2 give false.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class CheckRegisterPaymentResponse {
    private float isRegisterPayment;
    private float isShowPaymentInfo;
    private float subscriptionAmount;

    public boolean isRegisterPayment() {
        return isRegisterPayment == 1;
    }

    public boolean isShowPaymentInfo() {
        return isShowPaymentInfo == 1;
    }

    public float getSubscriptionAmount() {
        return subscriptionAmount;
    }
}
