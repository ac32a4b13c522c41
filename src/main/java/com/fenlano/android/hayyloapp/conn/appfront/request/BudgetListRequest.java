/*
 * Three public string fields set directly by callers; the class has no accessors.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class BudgetListRequest {
    public String userID;
    public String clientUserId;
    public String budgetId;

}
