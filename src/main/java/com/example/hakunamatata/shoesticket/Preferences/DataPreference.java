package com.example.hakunamatata.shoesticket.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's stored data, kept in SharedPreferences.
 */
public class DataPreference {
    public static final String KEY_EMPTYPE = "EmpType";
    private static final String PREFERENCE_NAME = "DataPreference";

    private final SharedPreferences preferences;

    private DataPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    // The context caches its SharedPreferences, so each call reads the same store.
    public static DataPreference getInstance(Context context) {
        return new DataPreference(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
