/*
 * Describes a page of payment entries for Gson: a list of PaymentListData and a load-more flag,
 * each mapped by SerializedName to the JSON key of the same name. Every payment value, including
 * the total and the status, stays a String.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentDetailResponse {

    /**
     * Expose only limits Gson when it is built with excludeFieldsWithoutExposeAnnotation;
     * otherwise the field is read either way.
     */
    @SerializedName("paymentList")
    @Expose
    public List<PaymentListData> paymentList = null;
    /**
     * A boxed Boolean, so it stays null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("isLoadMore")
    @Expose
    public Boolean isLoadMore;

    /**
     * A non-static inner class, so each instance belongs to an enclosing PaymentDetailResponse.
     */
    public class PaymentListData {
        @SerializedName("paymentID")
        @Expose
        public String paymentID;
        @SerializedName("paymentTitle")
        @Expose
        public String paymentTitle;
        @SerializedName("paymentDetail")
        @Expose
        public String paymentDetail;
        /**
         * The total is text; any arithmetic must parse it first.
         */
        @SerializedName("paymentTotal")
        @Expose
        public String paymentTotal;
        @SerializedName("paymentStatus")
        @Expose
        public String paymentStatus;

    }
}
