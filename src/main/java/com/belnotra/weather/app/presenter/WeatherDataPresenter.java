/*
 * Fetches current, hourly and daily weather for a location on a new background thread for each
 * call, and parses the whole answer into local objects. On the main looper it then swaps all three
 * stored fields at once and tells the registered requester. A failed fetch only logs, keeping
 * earlier data and not telling the requester. Before any success the getters return null.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Fetches the weather for a point in the stored unit from R.string.weather_server_url, keeps it
 * and tells the requester on the main looper. newInstance() gives the one shared instance.
 */
public class WeatherDataPresenter {

    private static final WeatherDataPresenter INSTANCE = new WeatherDataPresenter();
    private WeatherDataRequesters requesters;
    private Current current;
    private List<Hourly> hourlies;
    private List<Daily> dailies;

    public static WeatherDataPresenter newInstance() {
        return INSTANCE;
    }

    /**
     * At most one requester is held; a later call replaces it, and null stops notifications.
     */
    public void setWeatherDataWidgetRequesters(WeatherDataRequesters requesters) {
        this.requesters = requesters;
    }

    public void fetchDataWidget(Context context, Location location) {
        // unit_type 0, which is also the value when unset, gives imperial; any other value gives
        // metric. A point at 40.7128, -74.0060 yields ?lat=40.7128&lon=-74.006&units=imperial.
        String url = context.getString(R.string.weather_server_url) + "?lat=" + location.getLatitude()
                + "&lon=" + location.getLongitude()
                + "&units=" + (new SharedPrefUtils(context).getInt("unit_type") == 0 ? "imperial" : "metric");
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token.
                JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                Current fetchedCurrent = new Current(answer.getJSONObject("current"));
                List<Hourly> fetchedHourlies = new ArrayList<>();
                // getJSONArray and getJSONObject throw JSONException when a key is missing, which
                // skips all later steps and lands in the catch below.
                JSONArray hours = answer.getJSONArray("hourly");
                for (int i = 0; i < hours.length(); i++) {
                    fetchedHourlies.add(new Hourly(hours.getJSONObject(i)));
                }
                List<Daily> fetchedDailies = new ArrayList<>();
                JSONArray days = answer.getJSONArray("daily");
                for (int i = 0; i < days.length(); i++) {
                    fetchedDailies.add(new Daily(days.getJSONObject(i)));
                }
                // Posted so that the fields change and the callback runs on the main thread; when
                // fetches overlap, the last one to post wins.
                new Handler(Looper.getMainLooper()).post(() -> {
                    current = fetchedCurrent;
                    hourlies = fetchedHourlies;
                    dailies = fetchedDailies;
                    if (requesters != null) {
                        requesters.onWeatherHourlyReceived();
                    }
                });
            } catch (IOException | JSONException e) {
                Log.e("WeatherDataPresenter", "fetch failed: " + url, e);
            }
        }).start();
    }

    public Current getCurrent() {
        return current;
    }

    public List<Hourly> getHourlies() {
        return hourlies;
    }

    public List<Daily> getDailies() {
        return dailies;
    }
}
