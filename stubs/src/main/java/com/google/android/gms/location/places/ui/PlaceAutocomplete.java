/*
 * Stand-in for the old Google Places API's PlaceAutocomplete (com.google.android.gms.location
 * .places.ui, no longer served by any registry): the intent that opens the place search, which
 * here is the stand-in picker PlaceAutocompleteActivity, and the reading of its result. Written
 * from the calls in Navigator, ManualActivity and CareRecipientDetailsFragment.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Place search: start the intent for a result, then read the picked place with getPlace.
 */
public class PlaceAutocomplete {

    /** The search shows over the calling screen. */
    public static final int MODE_OVERLAY = 2;

    static final String EXTRA_MODE = "com.google.android.gms.location.places.ui.EXTRA_MODE";
    static final String EXTRA_BOUNDS_BIAS = "com.google.android.gms.location.places.ui.EXTRA_BOUNDS_BIAS";
    static final String EXTRA_PLACE = "com.google.android.gms.location.places.ui.EXTRA_PLACE";

    private PlaceAutocomplete() {
    }

    /** The place picked, from the result intent of a RESULT_OK; null when there is none. */
    public static Place getPlace(Context context, Intent intent) {
        return intent == null ? null : intent.<Place>getParcelableExtra(EXTRA_PLACE);
    }

    /** Builds the intent that opens the place search. */
    public static class IntentBuilder {

        private final int mode;
        private LatLngBounds boundsBias;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /** Area whose places are preferred; it biases the search and does not limit it. */
        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            this.boundsBias = bounds;
            return this;
        }

        /**
         * The stand-in needs no Google Play services, so it never throws the two exceptions the
         * callers are ready for.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // The library's intent opens Google's search screen, but this one starts the local
            // PlaceAutocompleteActivity. That screen never reads the mode and bounds-bias extras.
            return new Intent(activity, PlaceAutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mode)
                    .putExtra(EXTRA_BOUNDS_BIAS, boundsBias);
        }
    }
}
