/*
 * Wraps the app's private preferences file, named after the package, with typed getters and
 * setters. Writes use apply, so a value can be read at once through any instance while the disk
 * write finishes later.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * The app's stored values, in the preferences file OnBoardingActivity reads "FirstRun" from.
 */
public class SharedPrefUtils {

    private final SharedPreferences preferences;

    public SharedPrefUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // Unset keys read as 0, which buildViews and the presenter treat as imperial units.
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    // Empty when unset.
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveLocation(Location location) {
        // Stored as text, so 40.7128 becomes "40.7128" and must be parsed back into a double.
        putString("latitude", String.valueOf(location.getLatitude()));
        putString("longitude", String.valueOf(location.getLongitude()));
    }
}
