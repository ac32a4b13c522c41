/*
 * Stand-in for the old Google Places API's PlaceFilter (com.google.android.gms.location.places, no
 * longer served by any registry): the filter argument of getCurrentPlace, to which TrackerActivity
 * passes null. It filters nothing.
 */
package com.google.android.gms.location.places;

/**
 * Filter for current-place requests; the callers pass none.
 */
public class PlaceFilter {
}
