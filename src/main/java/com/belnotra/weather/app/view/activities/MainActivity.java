/*
 * Fills the screen with the widget's layout built from stored weather and redraws it on any
 * preference change. It also queues a widget-service refresh each time it is created.
 */
package com.belnotra.weather.app.view.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen: the stored weather, drawn as the widget draws it, whenever it changes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept in a field because the preferences hold registered listeners only weakly, and a
     * listener with no other reference could be collected.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener redraw = (preferences, key) -> show();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show();
        getSharedPreferences(getPackageName(), MODE_PRIVATE).registerOnSharedPreferenceChangeListener(redraw);
        WeatherWidgetService.enqueueWork(this, new Intent());
    }

    @Override
    protected void onDestroy() {
        getSharedPreferences(getPackageName(), MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(redraw);
        super.onDestroy();
    }

    private void show() {
        // Replaces the whole content view each time, so any view reference taken earlier goes
        // stale.
        setContentView(WeatherWidgetActivity.buildViews(this).apply(this, null));
    }
}
