/*
 * Robolectric tests that run WeatherWidgetService's work once per case and check what it
 * broadcasts and what it leaves in shared preferences. A shadowed Geocoder lets each test choose
 * the city that reverse lookup returns. A separate Java process serving /weather is started before
 * the first test and destroyed after the last. assertStored drives the job: it idles the main
 * looper, hands over a location fix once the service has a callback, then compares eight
 * preference keys with the expected strings. The tests vary the granted permissions, the SDK
 * level, the stored unit and the geocoder result.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.belnotra.weather.app.util.SharedPrefUtils;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

// Runs against the weather server's stand-in in stubs/, started for these tests.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherWidgetServiceTest.CityGeocoder.class)
public class WeatherWidgetServiceTest {

    /**
     * Shared by every test in the class; startServer creates it and stopServer ends it.
     */
    private static Process server;

    // The device's geocoder: it finds `city`, or nothing when that is null.
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so every test assigns it before running the job and never relies on an earlier
         * test's value.
         */
        static String city;

        /**
         * The coordinates and maxResults are ignored, so any fix resolves to the same city.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality(city);
            // A null city gives an empty list, so the service finds no address.
            return city == null ? List.of() : List.of(address);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Relaunches the running JVM's own java executable on the source file, so the relative
        // path requires the project root as working directory. With no port argument, the server
        // listens on its default of 8085.
        server = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/WeatherServer.java").start();
        // Blocks until the server's first output byte, which comes after server.start(). Without
        // this, the first test could send its request before the port is bound.
        server.getInputStream().read(); // it prints a line once it listens
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    // Runs the job on a worker thread, as JobIntentService does, hands it `fix` once it asks, and
    // checks that it sent WIDGETUPDATED to the widget and stored the values before it ended.
    private static void assertStored(Location fix, String... values) throws Exception {
        // Builds the service through Robolectric so its lifecycle setup has run before
        // onHandleWork.
        WeatherWidgetService service = Robolectric.setupService(WeatherWidgetService.class);
        Thread job = new Thread(() -> service.onHandleWork(new Intent()));
        job.start();
        // The loop is capped at 100 rounds of join(50), about five seconds, after which the
        // assertions run whether or not the job has finished.
        for (int i = 0; i < 100 && job.isAlive(); i++) {
            // Runs whatever the job has posted to the main thread, such as location callbacks,
            // while the worker thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            // Stays null until the service has set up its location callback, so the fix is only
            // handed over after that.
            LocationCallback asked = ReflectionHelpers.getField(service, "mLocationCallback");
            if (fix != null && asked != null) {
                asked.onLocationResult(LocationResult.create(List.of(fix)));
                // Clearing fix delivers it exactly once. When fix is null from the start, no
                // location is ever delivered.
                fix = null;
            }
            job.join(50);
        }
        // get(0) throws if the job sent no broadcast at all.
        Intent updated = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.WIDGETUPDATED", updated.getAction());
        assertEquals(WeatherWidgetActivity.class.getName(), updated.getComponent().getClassName());
        SharedPrefUtils prefs = new SharedPrefUtils(RuntimeEnvironment.getApplication());
        // The values arguments must follow this key order and hold at least eight entries.
        String[] keys = {"city", "temperature", "condition", "maxTemp", "minTemp", "windSpeed", "windDirection", "pop"};
        for (int i = 0; i < keys.length; i++) {
            // The key serves as the failure message, naming which preference differed.
            assertEquals(keys[i], values[i], prefs.getString(keys[i]));
        }
    }

    @Test
    public void withoutPermissionStoresTheDefaultLocationsWeather() throws Exception {
        CityGeocoder.city = "New York";
        assertStored(null, "New York", "34", "Light Snow", "39", "34", "12", "NW", "20");
    }

    @Test
    public void aLiveFixStoresThatPlacesWeatherInTheStoredUnit() throws Exception {
        CityGeocoder.city = "Chicago";
        // Grants both fine and background location, so the service may ask for a live fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Sets unit_type to 1 before the job runs, so the expected numbers are in that stored
        // unit.
        new SharedPrefUtils(RuntimeEnvironment.getApplication()).putInt("unit_type", 1);
        Location fix = new Location("gps");
        fix.setLatitude(41.9);
        fix.setLongitude(-87.6);
        assertStored(fix, "Chicago", "-4", "Clear", "-1", "-4", "29", "W", "0");
        // Also checks that the fix's latitude was saved, as the string 41.9.
        assertEquals("41.9", new SharedPrefUtils(RuntimeEnvironment.getApplication()).getString("latitude"));
    }

    @Test
    public void fromAndroid10WithoutBackgroundLocationStoresTheDefaultLocationsWeather() throws Exception {
        // Raises SDK_INT to Q so the Android 10 path runs, where only fine location is granted
        // here.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CityGeocoder.city = "New York";
        assertStored(null, "New York", "34", "Light Snow", "39", "34", "12", "NW", "20");
    }

    @Test
    public void anUnknownCityStoresNothing() throws Exception {
        CityGeocoder.city = null;
        // With no city found, each of the eight keys is expected to read as an empty string.
        assertStored(null, "", "", "", "", "", "", "", "");
    }
}
