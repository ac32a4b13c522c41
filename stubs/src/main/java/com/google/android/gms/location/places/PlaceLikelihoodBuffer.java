/*
 * Stand-in for the old Google Places API's PlaceLikelihoodBuffer (com.google.android.gms.location
 * .places, no longer served by any registry): the answer to a current-place request. Written from
 * the calls in TrackerActivity.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The likely places, most likely first, with the request's status. Must be released after use.
 */
public class PlaceLikelihoodBuffer implements Result, Releasable, Iterable<PlaceLikelihood> {

    private final Status status;
    private final List<PlaceLikelihood> likelihoods;

    PlaceLikelihoodBuffer(Status status, List<PlaceLikelihood> likelihoods) {
        this.status = status;
        this.likelihoods = new ArrayList<>(likelihoods);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return likelihoods.size();
    }

    public PlaceLikelihood get(int position) {
        return likelihoods.get(position);
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return likelihoods.iterator();
    }

    /** Empties the buffer. */
    @Override
    public void release() {
        likelihoods.clear();
    }
}
