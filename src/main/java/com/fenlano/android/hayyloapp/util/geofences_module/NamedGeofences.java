/*
 * Holds one stored geofence: id, centre, radius in metres and name. GeofencesManager saves it as
 * JSON keyed by id, sorts lists of it by name and registers the Geofence built from it.
 */
package com.fenlano.android.hayyloapp.util.geofences_module;

import androidx.annotation.NonNull;

import com.google.android.gms.location.Geofence;

/**
 * A single Geofence object, defined by its center and radius.
 */
public class NamedGeofences implements Comparable{

    public String id;
    public double latitude;
    public double longitude;
    public float radius;
    public String name;

    public NamedGeofences() {
        // Every other field starts empty, so the radius is 50 metres unless it is set.
        radius = 50.0F;
    }

    /**
     * Creates a Location Services Geofence object from a
     * NamedGeofences.
     */
    public Geofence geofence() {
        // The id becomes the request id that removal by id matches. The fence never expires and
        // reports both entry and exit.
        return new Geofence.Builder()
                .setRequestId(this.id)
                .setCircularRegion(
                        this.latitude,
                        this.longitude,
                        this.radius
                )
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        NamedGeofences ng = (NamedGeofences)o;
        // Orders by name only, so two fences with the same name compare as equal; a null name
        // throws.
        return this.name.compareTo(ng.name);
    }

}
