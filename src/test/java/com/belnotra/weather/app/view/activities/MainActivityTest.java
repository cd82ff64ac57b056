/*
 * Checks that MainActivity shows the placeholder when no city is stored and redraws at once when
 * weather is written to preferences.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredWeatherOnceThereIsSome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity.getString(R.string.no_weather), text(activity, R.id.widget_city));

        // Each write fires the activity's change listener on this thread, so no looper idling is
        // needed. Views are looked up again afterwards because each redraw replaces them.
        new SharedPrefUtils(activity).putString("temperature", "34");
        new SharedPrefUtils(activity).putString("city", "New York");
        assertEquals("New York", text(activity, R.id.widget_city));
        // unit_type is unset, so it reads as 0 and gives °F.
        assertEquals("34°F", text(activity, R.id.widget_temperature));
    }
}
