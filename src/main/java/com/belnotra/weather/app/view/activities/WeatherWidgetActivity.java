/*
 * Receives widget broadcasts: an update queues work on WeatherWidgetService with the incoming
 * intent, and the custom redraw action pushes freshly built views to every instance of this
 * widget. buildViews turns stored preference text into the widget's RemoteViews and is shared with
 * MainActivity.
 */
package com.belnotra.weather.app.view.activities;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.SharedPrefUtils;

/**
 * The home-screen widget. An update asks WeatherWidgetService for fresh weather; WIDGETUPDATED
 * draws what the service stored.
 */
public class WeatherWidgetActivity extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            WeatherWidgetService.enqueueWork(context, intent);
        } else if ("android.intent.action.WIDGETUPDATED".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, WeatherWidgetActivity.class)),
                    buildViews(context));
        }
    }

    // The stored weather in the stored unit (0 imperial) on the stored alpha (229 when unset).
    static RemoteViews buildViews(Context context) {
        SharedPrefUtils prefs = new SharedPrefUtils(context);
        boolean imperial = prefs.getInt("unit_type") == 0;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        // Alpha comes from the store, and the colour itself is a fixed near-black of 10, 10, 10;
        // the unset alpha of 229 out of 255 is about 90% opaque.
        views.setInt(R.id.widget_root, "setBackgroundColor",
                Color.argb(prefs.getInt("widget_transparency", 229), 10, 10, 10));
        // With no city stored, only the city text is set, so the other views keep the layout's own
        // text.
        if (prefs.getString("city").isEmpty()) {
            views.setTextViewText(R.id.widget_city, context.getString(R.string.no_weather));
            return views;
        }
        views.setTextViewText(R.id.widget_city, prefs.getString("city"));
        // The unit suffix follows unit_type, so unit 1 with "-4" shows "-4°C"; a missing key reads
        // as "" and leaves only the suffix.
        views.setTextViewText(R.id.widget_temperature, prefs.getString("temperature") + (imperial ? "°F" : "°C"));
        views.setTextViewText(R.id.widget_condition, prefs.getString("condition"));
        views.setTextViewText(R.id.widget_high_low,
                "High " + prefs.getString("maxTemp") + "°  Low " + prefs.getString("minTemp") + "°");
        // In metric, a speed of "29" and a direction of "W" give "Wind 29 kph W".
        views.setTextViewText(R.id.widget_wind, "Wind " + prefs.getString("windSpeed")
                + (imperial ? " mph " : " kph ") + prefs.getString("windDirection"));
        views.setTextViewText(R.id.widget_pop, "Chance of rain " + prefs.getString("pop") + "%");
        return views;
    }
}
