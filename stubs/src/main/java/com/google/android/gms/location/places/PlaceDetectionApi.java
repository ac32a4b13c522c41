/*
 * Stand-in for the old Google Places API's PlaceDetectionApi (com.google.android.gms.location
 * .places, no longer served by any registry): where is the device. Written from the calls in
 * TrackerActivity.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Current-place requests; reached through Places.PlaceDetectionApi.
 */
public interface PlaceDetectionApi {

    /** The places the device is likely at, most likely first. */
    PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter);
}
