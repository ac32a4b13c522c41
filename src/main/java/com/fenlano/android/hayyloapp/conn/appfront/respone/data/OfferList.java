package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

/**
 * This class store the offer data class of this response
 */
public final class OfferList {

    /**
     * Holds the list reference passed in, which may be null.
     */
    public final List<Offer> offerList;

    public OfferList(List<Offer> offerList) {
        this.offerList = offerList;

    }
}
