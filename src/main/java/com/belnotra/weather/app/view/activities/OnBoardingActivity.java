/*
 * Runs a two-slide intro, channels first and then location, with the progress and skip buttons
 * hidden. Each slide moves the pager forward itself through its listener callback. On creation it
 * reads the "FirstRun" flag from the private preferences file named after the package. When that
 * flag is false, it opens MainActivity at once, clearing the task above it, and finishes this
 * screen.
 */
package com.belnotra.weather.app.view.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.belnotra.weather.app.view.fragments.ChannelFragment;
import com.belnotra.weather.app.view.fragments.LocationFragment;

public class OnBoardingActivity extends AppIntro
        implements ChannelFragment.OnChannelsFragmentInteractionListener,
        LocationFragment.OnLocationFragmentInteractionListener {

    /**
     * Kept as a field, unlike the channel slide; nothing else in this class reads it.
     */
    private LocationFragment mLocationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChannelFragment mChannelFragment = ChannelFragment.newInstance();
        mLocationFragment = LocationFragment.newInstance();

        addSlide(mChannelFragment);
        addSlide(mLocationFragment);

        setSeparatorColor(Color.TRANSPARENT);
        setIndicatorColor(Color.parseColor("#555B71"), Color.parseColor("#A9A9A9"));

        setProgressButtonEnabled(false);
        showSkipButton(false);

        SharedPreferences preferences = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        // A missing key reads as true, so a fresh install stays on the intro.
        boolean isFirstRun = preferences.getBoolean("FirstRun", true);
        if (!isFirstRun) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onChannelsInteraction() {
        // Moves exactly one page past whatever page is showing now, so it does not depend on which
        // slide raised the event.
        getPager().setCurrentItem(getPager().getCurrentItem() + 1);
    }

    @Override
    public void onLocationInteraction() {
        getPager().setCurrentItem(getPager().getCurrentItem() + 1);
    }

}
