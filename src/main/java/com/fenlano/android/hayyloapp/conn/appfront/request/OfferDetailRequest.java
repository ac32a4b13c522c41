/*
 * Immutable holder whose constructor turns the int user and offer IDs into decimal text, e.g. 42
 * becomes "42".
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public final class OfferDetailRequest {
    private final String userID;
    private final String offerID;

    public OfferDetailRequest(final int userID, final int offerID) {
        this.userID = String.valueOf(userID);
        this.offerID = String.valueOf(offerID);
    }
}
