/*
 * Background job that fetches weather for the widget and stores it as strings in preferences.
 * onHandleWork picks a location, either a live fused fix or the default from
 * CustomLocationManager. It starts a WeatherDataPresenter fetch with this service as receiver,
 * then blocks on a latch for up to a minute. The live path asks for a single high-accuracy update
 * delivered on the main looper, and onLocationUpdate starts the fetch from there.
 * onWeatherHourlyReceived stores the values, broadcasts WIDGETUPDATED to WeatherWidgetActivity and
 * releases the latch, which ends the job.
 */
package com.belnotra.weather.app.view.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WeatherWidgetService extends JobIntentService implements WeatherDataRequesters {

    private String city;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Replaced for every job and counted down from the callback thread, so volatile makes sure
     * that thread sees this job's latch.
     */
    private volatile CountDownLatch weatherReceived;

    public static void enqueueWork(Context context, Intent work) {
        // Every enqueue uses job id 1, since JobIntentService needs one fixed id per service
        // class.
        enqueueWork(context, WeatherWidgetService.class, 1, work);
    }

    @Override
    protected void onHandleWork(Intent workIntent) {
        Log.e("Widget" ,"onHandleWork");
        // Created before any fetch starts, so a quick callback cannot count down a stale latch.
        weatherReceived = new CountDownLatch(1);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int backgroundLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // With fine location and a provider available, a live fix is requested, except from Q on
        // without background permission, where the default location is used. With no fine
        // permission or no provider, the default location is always used.
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && CustomLocationManager.getInstance().isLocationProvidersAvailable(this)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && backgroundLocationPermission == PackageManager.PERMISSION_GRANTED) {
                createLocationRequest();
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                CustomLocationManager customLocationManager = CustomLocationManager.getInstance();
                Location location = customLocationManager.getDefaultLocation();
                // The city name is resolved from the default location and kept for saveValues.
                city = customLocationManager.getCity(this, location);
                WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
                weatherDataPresenter.setWeatherDataWidgetRequesters(this);
                weatherDataPresenter.fetchDataWidget(this, location);
            } else {
                createLocationRequest();
            }
        } else {
            CustomLocationManager customLocationManager = CustomLocationManager.getInstance();
            Location location = customLocationManager.getDefaultLocation();
            city = customLocationManager.getCity(this, location);
            WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
            weatherDataPresenter.setWeatherDataWidgetRequesters(this);
            weatherDataPresenter.fetchDataWidget(this, location);
        }
        // The job ends when this returns, so it waits for the fix and the weather, a minute at most.
        try {
            // A timeout returns false, which is ignored: the job simply ends and the stored values
            // stay as they were. An interrupt restores the thread's flag.
            weatherReceived.await(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds the fused client and a callback that ignores results without a location. If no
     * location ever arrives, nothing counts the latch down and onHandleWork waits out its full
     * minute.
     */
    private void createLocationRequest() {
        Log.e("widget" ,"createLocationRequest");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.e("widget" ,"onLocationResult" + locationResult.getLastLocation());
                if (locationResult.getLastLocation() != null) {
                    onLocationUpdate(locationResult.getLastLocation());
                }
            }
        };

        LocationRequest mLocationRequest = new LocationRequest();
        // Smallest displacement is in metres (5 km). Because only one update is requested, the
        // first fix delivered is the one used.
        mLocationRequest.setSmallestDisplacement(5000);
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Callbacks go to the main looper because the worker thread that calls this then blocks on
        // the latch and could not run them.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                Looper.getMainLooper());
    }

    @Override
    public void onWeatherHourlyReceived() {
        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        // Clears the receiver so later presenter results do not call back into this service.
        weatherDataPresenter.setWeatherDataWidgetRequesters(null);
        List<Daily> days = weatherDataPresenter.getDailies();
        Current current = weatherDataPresenter.getCurrent();
        List<Hourly> hourlies = weatherDataPresenter.getHourlies();
        String minTemp = "", maxTemp = "";
        // With no current data nothing is saved or broadcast, but the latch is still released
        // below.
        if (current != null) {
            if (days != null && days.size() > 0) {
                // High and low come from the first daily entry, or stay empty strings when there
                // are no dailies.
                maxTemp = days.get(0).getMaxTemp();
                minTemp = days.get(0).getMinTemp();
            }
            // Falls back to sky conditions when weather conditions are null or empty.
            String condition = current.getWeatherConditions() != null && current.getWeatherConditions().length() > 0 ?
                    current.getWeatherConditions() : current.getSkyConditions();
            String temperature = current.getTemperature();
            String windSpeed = current.getWindSpeed();
            String windDir = current.getWindDirection();
            // Precipitation chance comes from the first hourly entry only.
            String pop = hourlies != null && hourlies.size() > 0 ? hourlies.get(0).getPOP() : "";
            saveValues(city, maxTemp, minTemp, condition, temperature, windSpeed, windDir, pop);
            Intent intent = new Intent(this, WeatherWidgetActivity.class);
            // Signals the widget class that new values are now in preferences.
            intent.setAction("android.intent.action.WIDGETUPDATED");
            sendBroadcast(intent);
        }
        // Released whatever the data, so the waiting job finishes as soon as any result arrives.
        weatherReceived.countDown();
    }

    /**
     * Resolves the city, starts the fetch, saves the location through SharedPrefUtils, and then
     * removes the callback so no further updates are delivered.
     */
    public void onLocationUpdate(Location location) {
        CustomLocationManager customLocationManager = CustomLocationManager.getInstance();
        city = customLocationManager.getCity(this, location);
        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        weatherDataPresenter.setWeatherDataWidgetRequesters(this);
        weatherDataPresenter.fetchDataWidget(this, location);
        //save location
        new SharedPrefUtils(this).saveLocation(location);
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void saveValues(String city, String maxTemp,
                            String minTemp, String condition, String temperature, String windSpeed, String windDir, String pop) {
        // With a null or empty city nothing is written, so all earlier values stay. Otherwise each
        // key is written on its own.
        if (!TextUtils.isEmpty(city)) {
            new SharedPrefUtils(this).putString("city", city);
            new SharedPrefUtils(this).putString("maxTemp", maxTemp);
            new SharedPrefUtils(this).putString("minTemp", minTemp);
            new SharedPrefUtils(this).putString("condition", condition);
            new SharedPrefUtils(this).putString("temperature", temperature);
            new SharedPrefUtils(this).putString("windSpeed", windSpeed);
            new SharedPrefUtils(this).putString("windDirection", windDir);
            new SharedPrefUtils(this).putString("pop", pop);
        }
    }

    /**
     * Alert results are not used by the widget and do not release the wait.
     */
    @Override
    public void onWeatherAlertsReceived() {

    }

}
