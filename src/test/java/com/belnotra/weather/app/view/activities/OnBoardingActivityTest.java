/*
 * Drives OnBoardingActivity through a first run and a returning run. It checks the page shown, the
 * FirstRun flag, and that MainActivity is started while onboarding finishes.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belnotra.weather.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void firstRunPagesThroughTheSlidesAndAnsweringLocationOpensMain() {
        OnBoardingActivity activity = Robolectric.setupActivity(OnBoardingActivity.class);
        assertEquals(0, activity.getPager().getCurrentItem());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.channel_button).performClick();
        // Runs posted main-thread work so that the pager change has taken effect before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getPager().getCurrentItem());

        activity.findViewById(R.id.location_button).performClick();
        // Robolectric records the request instead of showing a system prompt. The test therefore
        // replays a refusal through the activity with the recorded code, which reaches the
        // fragment's result callback.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // Even a refusal ends the intro. FirstRun must read false, with true as the fallback so
        // that an unwritten flag would fail the check.
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("FirstRun", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningUserGoesStraightToMain() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is in place before the activity starts.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("FirstRun", false).commit();
        OnBoardingActivity activity = Robolectric.setupActivity(OnBoardingActivity.class);
        // With FirstRun already false, no slides are expected, only a jump to MainActivity and the
        // onboarding activity finishing.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
