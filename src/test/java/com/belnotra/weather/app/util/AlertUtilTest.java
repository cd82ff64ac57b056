/*
 * Checks AlertUtil's two outputs for lists of Alert objects built from plain names: the alert text
 * and the colour string.
 */
package com.belnotra.weather.app.util;

import static org.junit.Assert.assertEquals;

import com.belnotra.weather.app.model.response.Alert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilTest {

    private static List<Alert> alerts(String... names) {
        return Arrays.stream(names).map(Alert::new).collect(Collectors.toList());
    }

    private static String text(String... names) {
        return new AlertUtil().getAlertText(RuntimeEnvironment.getApplication(), alerts(names));
    }

    private static String colour(String... names) {
        return AlertUtil.Companion.getTopPriorityColor(alerts(names));
    }

    @Test
    public void textIsTheFirstAlertsName() {
        assertEquals("Wind Advisory", text("Wind Advisory"));
        // The text is the first name in list order, not the most severe one, so Flood Advisory
        // wins over Tornado Warning.
        assertEquals("Flood Advisory", text("Flood Advisory", "Tornado Warning", "Heat Advisory"));
        assertEquals("", text());
    }

    @Test
    public void colourFollowsTheMostSevereAlert() {
        assertEquals("red", colour("Blizzard Warning"));
        assertEquals("blue", colour("Wind Advisory"));
        // Mixed severities take the warning's colour even when the warning comes last; a name that
        // is not in WEATHER_TYPES gives an empty string.
        assertEquals("red", colour("Wind Advisory", "Winter Storm Watch", "Winter Storm Warning"));
        assertEquals("", colour("Special Weather Statement"));
    }
}
