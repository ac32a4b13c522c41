/*
 * Lazily created singleton that holds four boolean feature flags in memory only. Callers share
 * these flags by calling getInstance, which builds the instance on first use. Each flag is false
 * until its setter runs, and none is saved, so the values are lost when the process ends.
 */
package com.fenlano.android.hayyloapp.util;

public class SiteClientDetailHelper {
    private static SiteClientDetailHelper ourInstance;
    private boolean hasMakeRequest;
    private boolean hasOfferActivites;
    private boolean hasSocialFilter;
    private boolean hasTimeSheetMileage;

    public static SiteClientDetailHelper getInstance() {
        if(ourInstance == null) {

            ourInstance = new SiteClientDetailHelper();
        }

        return ourInstance;
    }

    public boolean isHasMakeRequest() {
        return hasMakeRequest;
    }

    public void setHasMakeRequest(boolean mHasMakeRequest) {
        hasMakeRequest = mHasMakeRequest;
    }

    public boolean isHasOfferActivites() {
        return hasOfferActivites;
    }

    public void setHasOfferActivites(boolean mHasOfferActivities) {
        hasOfferActivites = mHasOfferActivities;
    }

    public boolean isHasSocialFilter() {
        return hasSocialFilter;
    }

    public void setHasSocialFilter(boolean mHasSocialFilter) {
        hasSocialFilter = mHasSocialFilter;
    }

    public boolean isHasTimeSheetMileage() {
        return hasTimeSheetMileage;
    }

    public void setHasTimeSheetMileage(boolean mHasTimeSheetMileage) {
        hasTimeSheetMileage = mHasTimeSheetMileage;
    }
}
