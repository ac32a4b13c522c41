/*
 * Immutable holder built from an int user ID and an int offer type, both stored as text. NEW 1,
 * PART_FUNDED 2 and MY_OFFERS 3 are the type codes, so MY_OFFERS is stored as "3".
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public final class OfferListRequest {
    public static final int NEW = 1;
    public static final int PART_FUNDED = 2;
    public static final int MY_OFFERS = 3;

    private final String userID;
    private final String offerType;

    /**
     * Any int is accepted as the offer type, with no range check against the three codes.
     */
    public OfferListRequest(final int userID, final int offerType) {
        this.userID = String.valueOf(userID);
        this.offerType = String.valueOf(offerType);
    }
}
