/*
 * Shows a simple two-choice confirmation dialog and forwards the choice to a caller's listener.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class WeatherUtility {

    public interface LocalDialogListener {
        void onPositive();

        void onNegative();
    }

    // A two-button dialog. Each button tells the listener.
    public static void showDialog(Context context, String title, String message, String positive,
                                  String negative, LocalDialogListener listener) {
        // A button press calls the listener and then dismisses the dialog; cancelling with Back
        // calls neither listener method.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onPositive())
                .setNegativeButton(negative, (dialog, which) -> listener.onNegative())
                .show();
    }
}
