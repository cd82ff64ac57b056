/*
 * Answers location questions for the app through one shared instance. It reports whether a
 * location provider is on, gives a fixed fallback point, and looks up the locality name for a
 * point through Android's Geocoder.
 */
package com.belnotra.weather.app.presenter.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.belnotra.weather.app.util.Utils;

import java.io.IOException;
import java.util.List;

public class CustomLocationManager {

    private static final CustomLocationManager INSTANCE = new CustomLocationManager();

    public static CustomLocationManager getInstance() {
        return INSTANCE;
    }

    public boolean isLocationProvidersAvailable(Context context) {
        return Utils.isLocationProviderEnabled(context);
    }

    // New York City, for when no live fix may be taken.
    public Location getDefaultLocation() {
        // A new object is built on each call, so a caller may change it without affecting later
        // callers.
        Location location = new Location("default");
        location.setLatitude(40.7128);
        location.setLongitude(-74.0060);
        return location;
    }

    // The point's locality, empty when the Geocoder finds none.
    public String getCity(Context context, Location location) {
        try {
            // Asks for at most one match; the lookup runs synchronously on the calling thread.
            List<Address> addresses = new Geocoder(context)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            Log.e("CustomLocationManager", "geocoder failed", e);
        }
        return "";
    }
}
