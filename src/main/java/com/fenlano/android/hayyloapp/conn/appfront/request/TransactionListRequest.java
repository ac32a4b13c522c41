/*
 * Holds four public strings: client user id, user id, budget id and transaction date. Callers
 * assign them directly, since there are no accessors.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class TransactionListRequest {
    //************************************************************************************************
    // Fields
    //************************************************************************************************

    public String clientUserId;
    public String userID;
    public String budgetId;
    public String transactionDate;
}
