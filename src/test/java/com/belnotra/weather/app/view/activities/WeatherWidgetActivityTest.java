/*
 * Checks both broadcast paths of WeatherWidgetActivity: an update queues a job for the widget
 * service, and the redraw action fills a real widget from stored preferences in the stored unit.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetActivityTest {

    @Test
    public void anUpdateWithoutWidgetIdsAsksTheServiceForWork() throws Exception {
        // JobIntentService keeps the JobScheduler of the first test's application in a static map.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // Without clearing the map, an enqueuer cached by an earlier test would schedule on that
        // test's scheduler, and this test's scheduler would show no job.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast carries no widget ids, and the test looks only for the queued job.
        context.sendBroadcast(new Intent(context, WeatherWidgetActivity.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        // Job id 1 is the id the service's enqueueWork is expected to use.
        assertNotNull(((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1));
    }

    @Test
    public void widgetUpdatedDrawsTheStoredValuesInTheStoredUnit() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefUtils prefs = new SharedPrefUtils(context);
        // Unit 1 selects the metric suffixes, alpha 100 replaces the 229 default, and maxTemp,
        // minTemp, condition and pop are left unset.
        prefs.putInt("unit_type", 1);
        prefs.putInt("widget_transparency", 100);
        prefs.putString("city", "Chicago");
        prefs.putString("temperature", "-4");
        prefs.putString("windSpeed", "29");
        prefs.putString("windDirection", "W");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Robolectric creates a widget instance with this layout so that the redraw has an id to
        // update.
        int id = widgets.createWidget(WeatherWidgetActivity.class, R.layout.weather_widget);

        context.sendBroadcast(new Intent(context, WeatherWidgetActivity.class)
                .setAction("android.intent.action.WIDGETUPDATED"));
        // Delivers the broadcast, which runs onReceive and applies the new views.
        shadowOf(Looper.getMainLooper()).idle();

        View widget = widgets.getViewFor(id);
        // "-4" plus the metric suffix gives "-4°C"; "29", " kph " and "W" give "Wind 29 kph W".
        assertEquals("-4°C", ((TextView) widget.findViewById(R.id.widget_temperature)).getText().toString());
        assertEquals("Wind 29 kph W", ((TextView) widget.findViewById(R.id.widget_wind)).getText().toString());
        assertEquals(100, ((ColorDrawable) widget.findViewById(R.id.widget_root).getBackground()).getAlpha());
    }
}
