/*
 * Immutable holder whose constructor turns a numeric user ID, offer ID and chipped amount into
 * text once.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public final class OfferChipRequest {
    private final String userID;
    private final String offerID;
    private final String fundChipped;

    public OfferChipRequest(final int userID, final int offerID, final float fundChipped) {
        this.userID = String.valueOf(userID);
        this.offerID = String.valueOf(offerID);
        // String.valueOf on a float keeps a decimal part or uses exponent form, e.g. 12.5f gives
        // "12.5", 10f gives "10.0" and 1e7f gives "1.0E7".
        this.fundChipped = String.valueOf(fundChipped);
    }
}
