/*
 * Last onboarding page: its button requests fine-location permission. Whatever the answer, it
 * tells the host, marks onboarding done and moves on to MainActivity.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.view.activities.MainActivity;

/**
 * Last intro slide: asks for fine location; any answer ends the intro and opens MainActivity.
 */
public class LocationFragment extends Fragment {

    private OnLocationFragmentInteractionListener mListener;
    /**
     * Registered while the fragment is constructed, since registering after it is created is not
     * allowed. The granted flag is ignored, so refusal and consent lead to the same step.
     */
    private final ActivityResultLauncher<String> permissionRequest = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> onLocationAnswered());

    public interface OnLocationFragmentInteractionListener {
        void onLocationInteraction();
    }

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the listener, or this cast throws ClassCastException.
        mListener = (OnLocationFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        view.findViewById(R.id.location_button).setOnClickListener(
                v -> permissionRequest.launch(Manifest.permission.ACCESS_FINE_LOCATION));
        return view;
    }

    private void onLocationAnswered() {
        // The host is told first. FirstRun false is then written to the shared preferences file,
        // so a later onboarding launch skips the slides. Finally MainActivity starts and the host
        // finishes, so Back does not return to the intro.
        mListener.onLocationInteraction();
        Activity activity = requireActivity();
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("FirstRun", false).apply();
        startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
