/*
 * Pairs a financial history line's text with its price, both as public strings given at
 * construction.
 */
package com.fenlano.android.hayyloapp.adapter.data;

public class FinalcialHistoryData {
    public String content, price;

    public FinalcialHistoryData(String content, String price) {
        this.content = content;
        this.price = price;
    }
}
