/*
 * Keeps client location data for automatic check-in in a lazily created singleton: the client
 * list, a map of current locations, and a map of entered clients, all keyed by client id. The
 * entered map and the client being visited are stored in one SharedPreferences file, and the
 * entered map is loaded from it when the instance is built. In-memory changes to the entered map
 * reach storage only when saveEnteredClientMap is called. A static flag records whether a geofence
 * enter is in progress, separately from the instance.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoCheckingHelper {

    private static final String TAG = AutoCheckingHelper.class.getSimpleName();
    private Context context;
    /**
     * Lookup source for both getClientLocationById and addEnteredLocation; its contents are
     * replaced wholesale by addClientLocationList.
     */
    private List<ClientLocationData> clientLocationList = new ArrayList<>();
    /**
     * Keyed by clientID, so adding a second location with the same id replaces the first.
     */
    private Map<String, ClientLocationData> currentLocationMap = new HashMap<>();
    /**
     * The only map written to and read back from preferences.
     */
    private Map<String, ClientLocationData> enteredClientMap = new HashMap<>();

    /**
     * The Context passed on the first call is kept; arguments on later calls are ignored.
     */
    public static AutoCheckingHelper getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AutoCheckingHelper(context);
        }

        return ourInstance;
    }

    public static AutoCheckingHelper ourInstance = null;

    private static boolean isOnEnterGeofence = false;

    public static boolean isOnEnterGeofence() {
        return isOnEnterGeofence;
    }

    public static void setIsOnEnterGeofence(boolean isEnterGeofence) {
        isOnEnterGeofence = isEnterGeofence;
    }

    private AutoCheckingHelper(Context ctx) {
        context = ctx;
        // A null load means no JSON was saved, so an empty map is used instead.
        if (loadEnteredClientMap() != null) {
            enteredClientMap = loadEnteredClientMap();
        } else {
            enteredClientMap = new HashMap<>();
        }
    }

    public Map<String, ClientLocationData> getCurrentLocationMap() {
        return currentLocationMap;
    }

    public Map<String, ClientLocationData> getEnteredClientMap() {
        return enteredClientMap;
    }

    /**
     * Preferences file and key under which the entered clients are saved
     */
    private final String SHARE_REFERENCE_ENTERED_CLIENT_SAVE_KEY = "share_reference_entered_client_save_key";
    private final String SHARE_REFERENCE_ENTERED_CLIENT_VALUE_NAME = "share_reference_entered_client_value_name";

    /**
     * Keys of the client currently being visited
     */
    private final String VISITING_CLIENT_ID_KEY = "visiting_client_id_key";
    private final String VISITING_CLIENT_NAME_KEY = "visiting_client_name_key";
    private final String VISITING_CLIENT_AVATAR_KEY = "visiting_client_avatar_key";

    /**
     * The list is cleared and refilled rather than replaced, so references returned by
     * getClientLocationList see the new contents.
     */
    public void addClientLocationList(List<ClientLocationData> list) {
        clientLocationList.clear();
        clientLocationList.addAll(list);
    }

    /**
     * Linear search by clientID returning the first match or null; a null clientId argument throws
     * NullPointerException.
     */
    public ClientLocationData getClientLocationById(String cliendId) {
        for (ClientLocationData data : clientLocationList) {
            if (cliendId.equals(data.clientID)) {
                return data;
            }
        }

        return null;
    }

    public List<ClientLocationData> getClientLocationList() {
        return clientLocationList;
    }

    /**
     * Only ids present in clientLocationList can be entered: with a list of A and B,
     * addEnteredLocation("C") returns null and leaves the entered map unchanged.
     */
    public ClientLocationData addEnteredLocation(String cliendId) {
        for (ClientLocationData data : clientLocationList) {
            if (cliendId.equals(data.clientID)) {
                enteredClientMap.put(data.clientID, data);
                return data;
            }
        }

        return null;
    }

    public void addCurrentLocation(ClientLocationData data) {
        currentLocationMap.put(data.clientID, data);
        LogEx.d(TAG, "addCurrentLocation: " + data.clientID);
    }

    public void removeCurrentLocation(ClientLocationData data) {
        removeCurrentLocation(data.clientID);
    }

    public void removeCurrentLocation(String clientId) {
        currentLocationMap.remove(clientId);
        LogEx.d(TAG, "removeCurrentLocation: " + clientId);
    }

    public void removeAllCurrentLocation() {
        currentLocationMap.clear();
        LogEx.d(TAG, "clearCurrentLocation");
    }

    /**
     * Reads the current-location map, not the entered map or the client list.
     */
    public ClientLocationData getCheckedClientLocation(String clientId) {
        return currentLocationMap.get(clientId);
    }

    public void addEnteredClient(ClientLocationData data) {
        enteredClientMap.put(data.clientID, data);
    }

    /**
     * Serialises the whole entered map to JSON, replacing the previous value; apply writes it
     * asynchronously.
     */
    public void saveEnteredClientMap() {
        SharedPreferences sharer = context.getSharedPreferences(SHARE_REFERENCE_ENTERED_CLIENT_SAVE_KEY, Context.MODE_PRIVATE);
        if (sharer != null) {
            Gson gson = new Gson();
            String jSon = gson.toJson(enteredClientMap);
            SharedPreferences.Editor edit = sharer.edit();
            edit.remove(SHARE_REFERENCE_ENTERED_CLIENT_VALUE_NAME);
            edit.putString(SHARE_REFERENCE_ENTERED_CLIENT_VALUE_NAME, jSon);
            edit.apply();
        }
    }

    /**
     * Returns null when nothing has been saved, which the constructor treats as an empty map.
     */
    public HashMap<String, ClientLocationData> loadEnteredClientMap() {
        SharedPreferences pre = context.getSharedPreferences(SHARE_REFERENCE_ENTERED_CLIENT_SAVE_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String strObjec = pre.getString(SHARE_REFERENCE_ENTERED_CLIENT_VALUE_NAME, "");
        if (TextUtils.isEmpty(strObjec)) {
            return null;
        } else {
            // The TypeToken keeps the generic types so values come back as ClientLocationData
            // objects rather than generic maps.
            return gson.fromJson(strObjec, new TypeToken<HashMap<String, ClientLocationData>>(){}.getType());
        }
    }

    public void clearClientLocationList() {
        if (clientLocationList != null) {
            clientLocationList.clear();
        }
    }

    public void clearCurrentLocationMap() {
        if (currentLocationMap != null) {
            currentLocationMap.clear();
        }
    }

    /**
     * Clears memory only; the saved JSON remains until removeEnteredMapData or the next save.
     */
    public void clearEnteredClientMap() {
        if (enteredClientMap != null) {
            enteredClientMap.clear();
        }
    }

    public void removeEnteredClientMap(String clientId) {
        if (enteredClientMap != null && !TextUtils.isEmpty(clientId)) {
            enteredClientMap.remove(clientId);
        }
    }

    /**
     * Deletes only the saved JSON; the in-memory entered map is untouched.
     */
    public void removeEnteredMapData() {
        SharedPreferences share = context.getSharedPreferences(SHARE_REFERENCE_ENTERED_CLIENT_SAVE_KEY, Context.MODE_PRIVATE);
        if (share != null) {
            share.edit().remove(SHARE_REFERENCE_ENTERED_CLIENT_VALUE_NAME).apply();
        }
    }

    /**
     * Shares the entered-client preferences file but uses separate keys, so the saved map is not
     * disturbed.
     */
    public void saveClientVisiting(String clientId, String clientName, String clientAvatar) {
        SharedPreferences share = context.getSharedPreferences(SHARE_REFERENCE_ENTERED_CLIENT_SAVE_KEY, Context.MODE_PRIVATE);
        if (share != null) {
            SharedPreferences.Editor editor = share.edit();
            editor.putString(VISITING_CLIENT_ID_KEY, clientId);
            editor.putString(VISITING_CLIENT_NAME_KEY, clientName);
            editor.putString(VISITING_CLIENT_AVATAR_KEY, clientAvatar);
            editor.apply();
        }
    }

    public ClientLocationData getClientVisiting() {
        SharedPreferences share = context.getSharedPreferences(SHARE_REFERENCE_ENTERED_CLIENT_SAVE_KEY, Context.MODE_PRIVATE);
        // The avatar is optional: with id and name saved but no avatar, clientAvatar comes back
        // null.
        if (share.contains(VISITING_CLIENT_ID_KEY) && share.contains(VISITING_CLIENT_NAME_KEY)) {
            ClientLocationData location = new ClientLocationData();
            location.clientID = share.getString(VISITING_CLIENT_ID_KEY, null);
            location.clientName = share.getString(VISITING_CLIENT_NAME_KEY, null);
            location.clientAvatar = share.getString(VISITING_CLIENT_AVATAR_KEY, null);
            return location;
        } else {
            LogEx.e(TAG, "getClientVisiting not available");
            return null;
        }
    }

    /**
     * Removes the three visiting keys together, after which getClientVisiting returns null.
     */
    public void removeClientVisiting() {
        SharedPreferences share = context.getSharedPreferences(SHARE_REFERENCE_ENTERED_CLIENT_SAVE_KEY, Context.MODE_PRIVATE);
        if (share != null) {
            SharedPreferences.Editor editor = share.edit();
            editor.remove(VISITING_CLIENT_ID_KEY);
            editor.remove(VISITING_CLIENT_NAME_KEY);
            editor.remove(VISITING_CLIENT_AVATAR_KEY);
            editor.apply();
        }
    }
}
