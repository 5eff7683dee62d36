package com.example.hakunamatata.shoesticket.Preferences;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class SettingsPreference {
    public static final String KEY_IPADDRESS = "IPAddress";

    /**
     * The API server's base address: scheme, host and port, such as "http://127.0.0.1:8080".
     */
    public static String getIPAddress(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_IPADDRESS, "");
    }
}
