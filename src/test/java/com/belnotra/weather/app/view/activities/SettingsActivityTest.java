/*
 * Checks SettingsActivity started for widget id 7 in four cases: picking a unit, releasing the
 * transparency bar, a refused location request, and a granted request with every provider off. The
 * unit, transparency and no-provider cases must each end with an update broadcast to the widget
 * and an OK result that echoes id 7.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity start() {
        // Id 7 is checked again in the result extra by assertWidgetAskedToUpdate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static void assertWidgetAskedToUpdate(SettingsActivity activity) {
        // Only the last broadcast is checked, so earlier broadcasts do not affect the result.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.get(sent.size() - 1).getAction());
        assertEquals(WeatherWidgetActivity.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void pickingAUnitStoresItAndUpdatesTheWidget() {
        SettingsActivity activity = start();
        TextView label = activity.findViewById(R.id.view_settings_push_alerts_checkbox_text);
        // Unset unit_type reads as 0, so the label starts with the imperial text.
        assertEquals(" Unit  (°F, mph, in)", label.getText().toString());

        activity.findViewById(R.id.view_settings_push_alerts_parent).performClick();
        ListView list = activity.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // With the header at position 0, position 2 is adapter row 1, "°C, kph, cm", so unit_type
        // becomes 1.
        list.performItemClick(null, 2, 2);  // the header is item 0 of the list

        assertEquals(1, new SharedPrefUtils(activity).getInt("unit_type"));
        assertEquals("Unit (°C, kph, cm)", label.getText().toString());
        assertWidgetAskedToUpdate(activity);
    }

    @Test
    public void releasingTheSeekBarStoresTheAlphaAndUpdatesTheWidget() {
        SettingsActivity activity = start();
        SeekBar seekBar = activity.findViewById(R.id.progress);
        // 89 matches the unset alpha of 229 shown as a percentage: 229 × 100 / 255 = 89.8,
        // truncated.
        assertEquals(89, seekBar.getProgress());

        seekBar.setProgress(50);
        // setProgress does not end a touch, so the release callback is invoked by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        // 50 of 100 matches 127 of 255, since 50 × 255 / 100 = 127.5 truncated; the preview
        // background must take the same alpha.
        assertEquals(127, new SharedPrefUtils(activity).getInt("widget_transparency"));
        assertEquals(127, ((ColorDrawable) activity.findViewById(R.id.weather_widget_layout).getBackground()).getAlpha());
        assertWidgetAskedToUpdate(activity);
    }

    @Test
    public void refusedLocationPointsToTheAppSettings() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.buttonLocationSharing).performClick();
        // Only fine location is expected to be asked for here, not background location.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked);

        // The refusal is fed back with request code 123, which the activity must be using for this
        // request.
        activity.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_action).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void grantedLocationWithNoProviderOffersTheLocationSettings() {
        // With both permissions granted and both providers off, Utils.isLocationProviderEnabled
        // returns false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        SettingsActivity activity = start();
        // The granted permission is expected to hide the sharing container; the latest dialog
        // shown is then accepted with its positive button.
        assertEquals(View.GONE, activity.findViewById(R.id.containerLocShare).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting should open the system location settings and still update the widget.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertWidgetAskedToUpdate(activity);
    }
}
