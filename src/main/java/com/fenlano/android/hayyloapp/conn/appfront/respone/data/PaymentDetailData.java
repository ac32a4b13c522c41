/*
 * Declares an empty type with no fields or methods.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class PaymentDetailData {

}
