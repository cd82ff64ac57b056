package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.job.JobScheduler;
import android.content.Context;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNothingStoredYetAndAsksForWeather() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity.getString(R.string.no_weather), text(activity, R.id.widget_city));
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(1));
    }

    @Test
    public void showsStoredWeatherAndRedrawsWhenItChanges() {
        SharedPrefUtils prefs = new SharedPrefUtils(RuntimeEnvironment.getApplication());
        prefs.putString("city", "New York");
        prefs.putString("temperature", "34");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("New York", text(activity, R.id.widget_city));
        assertEquals("34°F", text(activity, R.id.widget_temperature));

        prefs.putString("condition", "Light Snow");
        assertEquals("Light Snow", text(activity, R.id.widget_condition));
    }
}
