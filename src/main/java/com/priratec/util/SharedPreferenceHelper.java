/*
 * Reads and writes string and boolean values in one private preferences file, opened again from
 * the given Context on every call.
 */
package com.priratec.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    /**
     * Every method uses this file, so clear() wipes TERMS_AGREE, ALREADY_INSTALLED and any other
     * key stored here.
     */
    public static final String PREFERENCES_NAME = "dasom_bot";
    public static final String TERMS_AGREE = "terms_agree";
    public static final String ALREADY_INSTALLED = "already_installed";

    private static SharedPreferences getPreference(Context context){
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences preferences = getPreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning, so an immediate getString sees the new
        // value.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = getPreference(context);
        // A missing key reads as an empty string, not null.
        return preferences.getString(key, "");
    }


    public static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences preferences = getPreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = getPreference(context);
        // A missing key reads as false, so an unset flag such as TERMS_AGREE looks the same as one
        // stored false.
        return preferences.getBoolean(key, false);
    }

    public static void clear(Context context)
    {
        SharedPreferences preferences = getPreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing is committed synchronously like the setters.
        editor.clear();
        editor.commit();
    }
}
