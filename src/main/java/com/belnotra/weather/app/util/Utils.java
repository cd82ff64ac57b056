/*
 * Holds small static checks on the platform version and on the device's location settings.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class Utils {

    public static boolean isAndroid10ORAbove() {
        // Q is API level 29, Android 10.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // True when the GPS or the network location provider is on.
    public static boolean isLocationProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is checked only when GPS is off; other providers are not consulted.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
