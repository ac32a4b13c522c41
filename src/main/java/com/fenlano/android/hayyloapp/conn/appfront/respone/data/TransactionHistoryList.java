/*
 * Public-field holder for a list of transaction records and an isLoadMore boolean, with no
 * methods.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class TransactionHistoryList {

    public List<TransactionData> transactionList ;
    public boolean isLoadMore;


    public static class    TransactionData{
        public String transactionId;
        public String transactionType;
        public String budgetId;
        /**
         * A boxed Double that may be null; unboxing a null throws NullPointerException.
         */
        public Double transactionAmount;
        public String transactionCurrency;
        public String transactionName;
        public String transactionDate;
        public String transactionOriginator;

    }

}
