/*
 * A dialog fragment that shows the background-location explanation and passes Allow or Cancel to a
 * listener that the host sets.
 */
package com.belnotra.weather.app.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belnotra.weather.app.R;

/**
 * Explains why background location is asked for. Each button tells the listener.
 */
public class LocationPermissionDialogFragment extends DialogFragment {

    private LocationPermissionEventListener listener;

    public interface LocationPermissionEventListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    /**
     * Call this before the dialog can be pressed, since both buttons call the listener directly.
     * The listener is not saved with the fragment's state, so it must be set again after the
     * fragment is recreated.
     */
    public void setLocationPermissionDialogEventListener(LocationPermissionEventListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dismissing with Back calls neither listener method.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.enable_location_permission_title)
                .setMessage(R.string.background_location_message)
                .setPositiveButton(R.string.allow, (dialog, which) -> listener.onPositiveButtonClicked())
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.onNegativeButtonClicked())
                .create();
    }
}
