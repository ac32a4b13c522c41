/*
 * Holds one offer's display and pricing data. Thirteen fields are final and set once in the full
 * constructor. isDisplayChipIn, costType and termsAndConditions stay public and mutable after
 * construction. A short constructor fills only the id, title, price, image and expiry date and
 * passes defaults for everything else to the full one.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

/**
 * This class stores the data of one offer in the offer list
 */
public final class Offer {
    /**
     * Cost types
     * 1: Free
     * 2: InDirect
     * 3: DirectCost
     */
    public static final int COST_TYPE_FREE = 1;
    public static final int COST_TYPE_INDIRECT_COST = 2;
    public static final int COST_TYPE_DIRECT_COST = 3;

    /**
     * Status codes 0 to 3; the short constructor sets status to 0, which is NEW.
     */
    public static final int NEW = 0;
    public static final int VIEWED = 1;
    public static final int CHIPPED = 2;
    public static final int PAID = 3;
    public final int offerID;
    public final String title;
    public final String subTitle;
    public final String description;
    public final String buttonName;
    public final float price;
    public final String image;
    public final String expireDate;
    public final float fundRemained;
    public final int status;
    /**
     * The array passed in is stored as is, not copied, so later changes to the caller's array show
     * through this field.
     */
    public final float[] chipPriceList;
    public final int numConnectedActive;
    public final float totalChipped;
    /**
     * Non-final, unlike the fields above, so these three can be changed after construction.
     */
    public int isDisplayChipIn;
    public int costType;
    public String termsAndConditions;

    /**
     * For example Offer(5, "T", 9.5f, img, date) yields null subTitle, description, buttonName,
     * chipPriceList and termsAndConditions, fundRemained 0, status 0, numConnectedActive 0,
     * totalChipped 0, isDisplayChipIn 0 and costType 1, which is COST_TYPE_FREE.
     */
    public Offer(final int offerID,
                 final String title,
                 final float price,
                 final String image,
                 final String expireDate) {
        this(offerID, title, null,
                null, null, price,
                image, expireDate, 0, 0,
                null, 0, 0f, 0, 1, null);
    }

    /**
     * Assigns every argument directly, with no null or range checks; price and the chip values are
     * floats as given.
     */
    public Offer(
            final int offerID,
            final String title,
            final String subTitle,
            final String description,
            final String buttonName,
            final float price,
            final String image,
            final String expireDate,
            final float fundRemained,
            final int status,
            final float[] chipPriceList,
            final int numConnectedActive,
            final float totalChipped,
            final int isDisplayChipIn,
            final int costType,
            final String termsAndConditions
    ) {
        this.offerID = offerID;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.buttonName = buttonName;
        this.price = price;
        this.image = image;
        this.expireDate = expireDate;
        this.fundRemained = fundRemained;
        this.status = status;
        this.chipPriceList = chipPriceList;
        this.numConnectedActive = numConnectedActive;
        this.totalChipped = totalChipped;
        this.isDisplayChipIn = isDisplayChipIn;
        this.costType = costType;
        this.termsAndConditions = termsAndConditions;
    }


}
