/*
 * A single, eagerly created instance wraps SharedPreferences for arbitrary string entries, a
 * first-open flag, the current timezone and a from-login flag. The first-open flag lives in a
 * separate file named FIRST_OPEN; everything else uses the app's default preferences. Readers take
 * their context from FenlanoApplication.getContext(), while most writers take the caller's
 * context, and both reach the same default preferences. Writes use apply(), which updates the
 * in-memory values at once and saves them to disk in the background.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenlano.android.hayyloapp.FenlanoApplication;

public class PreferenceHelper {

    private static final String TAG = "PreferenceHelper";
    public static String KEY_SOCIAL_FEEDS_LIST = "share_preference_key_social_feeds_list";
    public static String KEY_NEW_REQUEST_LIST = "share_preference_key_new_request_list";
    public static String KEY_MY_REQUEST_LIST = "share_preference_key_my_request_list";
    public static String KEY_PROFILE = "key_profile";
    public static String KEY_IS_FROM_LOGIN = "share_preference_is_from_login";
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static String KEY_IS_FIRST_OPEN_APP = "share_preference_is_first_open_app";

    /**
     * Builds a per-key preference name by adding the key_message_ prefix, so "42" maps to
     * key_message_42.
     */
    public static String KEY_MESSAGE(String key) {
        return "key_message_" + key;
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void saveInfo(Context context, String key, String value) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getInfo(String key) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        // Returns null when the key is absent. getString throws ClassCastException if the key
        // holds a non-string, such as the boolean stored under KEY_IS_FROM_LOGIN.
        return preference.getString(key, null);
    }

    public boolean getIsFisrtOpenApp() {
        SharedPreferences preferences = FenlanoApplication.getContext().getSharedPreferences("FIRST_OPEN", Context.MODE_PRIVATE);
        // Reads false until saveIsFirstOpenApp has run once and true after that, since nothing
        // here resets it.
        return preferences.getBoolean(KEY_IS_FIRST_OPEN_APP, false);
    }

    public void saveIsFirstOpenApp(Context context) {
        SharedPreferences preference = context.getSharedPreferences("FIRST_OPEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(KEY_IS_FIRST_OPEN_APP, true);
        editor.apply();
    }

    public void setCurrentTimezone(String timezone) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(PreferenceConst.KEY_CURRENT_TIMEZONE, timezone);
        editor.apply();
    }

    public String getCurrentTimezone() {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        // An unset timezone reads as an empty string.
        return preference.getString(PreferenceConst.KEY_CURRENT_TIMEZONE, "");
    }

    public void saveIsFromLogin(Context context,boolean isFromLogin) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(KEY_IS_FROM_LOGIN, isFromLogin);
        editor.apply();
    }

    public boolean isFromLogin() {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(FenlanoApplication.getContext());
        // Reads false when saveIsFromLogin has never run.
        return preference.getBoolean(KEY_IS_FROM_LOGIN, false);
    }
}
