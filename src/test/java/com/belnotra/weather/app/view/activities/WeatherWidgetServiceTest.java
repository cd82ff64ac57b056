package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.belnotra.weather.app.util.SharedPrefUtils;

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

import java.util.List;
import java.util.Locale;

// Runs against the weather server's stand-in in stubs/, started for these tests.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherWidgetServiceTest.CityGeocoder.class)
public class WeatherWidgetServiceTest {

    private static Process server;

    // The device's geocoder: it finds `city`, or nothing when that is null.
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality(city);
            return city == null ? List.of() : List.of(address);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/WeatherServer.java").start();
        server.getInputStream().read(); // it prints a line once it listens
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    // Waits for the service's WIDGETUPDATED to the widget, then checks the stored values.
    private static void assertStored(String... values) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent updated = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.WIDGETUPDATED", updated.getAction());
        assertEquals(WeatherWidgetActivity.class.getName(), updated.getComponent().getClassName());
        SharedPrefUtils prefs = new SharedPrefUtils(RuntimeEnvironment.getApplication());
        String[] keys = {"city", "temperature", "condition", "maxTemp", "minTemp", "windSpeed", "windDirection", "pop"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], prefs.getString(keys[i]));
        }
    }

    @Test
    public void withoutPermissionStoresTheDefaultLocationsWeather() throws Exception {
        CityGeocoder.city = "New York";
        Robolectric.setupService(WeatherWidgetService.class).onHandleWork(new Intent());
        assertStored("New York", "34", "Light Snow", "39", "34", "12", "NW", "20");
    }

    @Test
    public void aLiveFixStoresThatPlacesWeatherInTheStoredUnit() throws Exception {
        CityGeocoder.city = "Chicago";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        new SharedPrefUtils(RuntimeEnvironment.getApplication()).putInt("unit_type", 1);
        WeatherWidgetService service = Robolectric.setupService(WeatherWidgetService.class);
        service.onHandleWork(new Intent());
        Location fix = new Location("gps");
        fix.setLatitude(41.9);
        fix.setLongitude(-87.6);
        service.onLocationUpdate(fix);
        assertStored("Chicago", "-4", "Clear", "-1", "-4", "29", "W", "0");
        assertEquals("41.9", new SharedPrefUtils(service).getString("latitude"));
    }

    @Test
    public void anUnknownCityStoresNothing() throws Exception {
        CityGeocoder.city = null;
        Robolectric.setupService(WeatherWidgetService.class).onHandleWork(new Intent());
        assertStored("", "", "", "", "", "", "", "");
    }
}
