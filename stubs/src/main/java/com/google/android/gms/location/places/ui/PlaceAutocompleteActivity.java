/*
 * Stand-in for the old Google Places API's place-search screen (com.google.android.gms.location
 * .places.ui, no longer served by any registry). It searches nothing: it finishes at once with
 * RESULT_CANCELED (no place picked), unless a test has called setNextPlace, in which case it
 * returns that place with RESULT_OK, as if the user had picked it. Needs a manifest entry.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.places.Place;

/**
 * Place search screen opened by PlaceAutocomplete.IntentBuilder.
 */
public class PlaceAutocompleteActivity extends Activity {

    private static Place nextPlace;

    /** For tests: the place the next opening of the screen returns. Used once; null clears it. */
    public static synchronized void setNextPlace(Place place) {
        nextPlace = place;
    }

    private static synchronized Place takeNextPlace() {
        Place place = nextPlace;
        nextPlace = null;
        return place;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Place place = takeNextPlace();
        if (place != null) {
            setResult(RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, place));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing inside onCreate means nothing is ever drawn, unlike the library's search
        // screen, which waits for the user.
        finish();
    }
}
