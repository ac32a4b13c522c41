/*
 * Stand-in for the old Google Places API's Place (com.google.android.gms.location.places, no
 * longer served by any registry): a named place with its address and position. Written from the
 * calls in TrackerActivity, ManualActivity and CareRecipientDetailsFragment.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place: a name, an address and a position.
 */
public class Place implements Parcelable {

    /**
     * Only a name, address and position are kept, whereas Google's Place is an interface that also
     * offers an id, place types, a phone number and a rating.
     */
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    /** For tests, to hand to the stand-in picker or to the place detection. */
    public Place(CharSequence name, CharSequence address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name == null ? null : name.toString());
        dest.writeString(address == null ? null : address.toString());
        dest.writeDouble(latLng.latitude);
        dest.writeDouble(latLng.longitude);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String name = in.readString();
            String address = in.readString();
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            return new Place(name, address, new LatLng(latitude, longitude));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
