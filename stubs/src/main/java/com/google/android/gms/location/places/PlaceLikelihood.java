/*
 * Stand-in for the old Google Places API's PlaceLikelihood (com.google.android.gms.location.places,
 * no longer served by any registry): a place the device may be at, with how likely that is.
 * Written from the calls in TrackerActivity.
 */
package com.google.android.gms.location.places;

/**
 * A place with the likelihood, from 0 to 1, that the device is there.
 */
public class PlaceLikelihood {

    private final Place place;
    private final float likelihood;

    /** For tests, to hand to Places.setCurrentPlaceLikelihoods. */
    public PlaceLikelihood(Place place, float likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public Place getPlace() {
        return place;
    }

    public float getLikelihood() {
        return likelihood;
    }
}
