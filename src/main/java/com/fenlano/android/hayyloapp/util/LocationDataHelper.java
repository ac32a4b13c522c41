/*
 * Keeps two lists of LocationLocal records, one labelled server and one local, and persists each
 * as a JSON string in the default SharedPreferences under its own key. A single, lazily created
 * instance loads both lists from storage when it is built. The add methods merge records into the
 * in-memory copies and the save methods write those copies back. Lookups by user id read storage
 * again, so an added record is found only after the matching save.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationDataHelper {

    private static final String KEY_LOCATION_SERVER = "key_location_server";
    private static final String KEY_LOCATION_LOCAL_LIST = "key_location_local_list";

    /**
     * Declared before the list fields because field initializers run in textual order, and the
     * loaders those fields call need this Gson to be set already.
     */
    private final Gson gson = new Gson();
    /**
     * These in-memory lists start from storage, are filled by the add methods and only reach
     * storage when a save method is called; the get methods read storage, not these lists.
     */
    private List<LocationLocal> locationLocalList = getLocationLocalList();
    private List<LocationLocal> locationServer = getLocationServerList();
    public static LocationDataHelper ourInstance;

    /**
     * Creates the instance on the first call, which is also when both stored lists are read.
     */
    public static LocationDataHelper getInstance() {
        if (ourInstance==null) {
            ourInstance = new LocationDataHelper();
        }
        return ourInstance;
    }

    public void addLocationLocal (LocationLocal location) {
        // Membership uses LocationLocal equality. On a match, only the data-local value is copied
        // onto the stored entry, and its other fields keep their old values.
        if (!this.locationLocalList.contains(location)) {
            this.locationLocalList.add(location);
        } else {
            int pos = this.locationLocalList.indexOf(location);
            locationLocalList.get(pos).setDataLocal(location.getDataLocal());
        }
    }

    public void addLocationServer (LocationLocal location) {
        // Same merge rule as the local list, applied to the server list.
        if (!this.locationServer.contains(location)) {
            this.locationServer.add(location);

        } else {
            int pos = this.locationServer.indexOf(location);
            locationServer.get(pos).setDataLocal(location.getDataLocal());
        }
    }

    public List<LocationLocal> getLocationServerList() {
        Type type = new TypeToken<List<LocationLocal>>(){}.getType();
        String savedList = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext()).getString(KEY_LOCATION_SERVER, null);
        // A missing key or an empty string yields a fresh empty list instead of being parsed.
        if (!TextUtils.isEmpty(savedList)) {
            List<LocationLocal> list = gson.fromJson(savedList, type);
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public void saveLocationServerList() {
        Type type = new TypeToken<List<LocationLocal>>(){}.getType();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext()).edit();
        // Serializes the whole in-memory list and replaces the stored value. apply writes to disk
        // asynchronously, but preference reads in this process see the new value immediately.
        editor.putString(KEY_LOCATION_SERVER, gson.toJson(this.locationServer, type));
        editor.apply();
    }

    public void saveLocationLocalList() {
        Type type = new TypeToken<List<LocationLocal>>(){}.getType();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext()).edit();
        editor.putString(KEY_LOCATION_LOCAL_LIST, gson.toJson(this.locationLocalList, type));
        editor.apply();
    }

    public List<LocationLocal> getLocationLocalList() {
        Type type = new TypeToken<List<LocationLocal>>(){}.getType();
        String savedList = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext()).getString(KEY_LOCATION_LOCAL_LIST, null);
        if (!TextUtils.isEmpty(savedList)) {
            List<LocationLocal> list = gson.fromJson(savedList, type);
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public LocationLocal getLocationLocal (String userId) {
        // Scans the stored list, not the in-memory one, and returns the first entry whose user id
        // equals the argument, or null when none does.
        for (LocationLocal locationLocal : getLocationLocalList()) {
            if (locationLocal.getUserId().equals(userId)) {

                return locationLocal;
            }
        }
        return null;
    }

    public LocationLocal getLocationServer (String userId) {
        for (LocationLocal locationLocal : getLocationServerList()) {
            if (locationLocal.getUserId().equals(userId)) {

                return locationLocal;
            }
        }
        return null;
    }

}
