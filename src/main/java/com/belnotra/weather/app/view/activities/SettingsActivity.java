/*
 * Settings screen for the weather widget, also returned as its configuration result. It lets the
 * user pick units through a DialogPlus list, stored as "unit_type". A seek bar sets the background
 * alpha, stored as "widget_transparency". It also walks the user through granting fine and, on Q
 * and later, background location permission. Each saved change calls updateWidget, which
 * broadcasts ACTION_APPWIDGET_UPDATE to WeatherWidgetActivity and sets RESULT_OK again with
 * appWidgetId. onResume re-checks permissions on every return, so coming back from system settings
 * refreshes what is shown.
 */
package com.belnotra.weather.app.view.activities;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.UnitTypeAdapter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.LocationPermissionDialogFragment;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Utils;

/**
 * Implements OnItemClickListener so the unit dialog's row taps arrive in onItemClick.
 */
public class SettingsActivity extends AppCompatActivity implements OnItemClickListener {

    private TextView mUnitTypeText;
    private LinearLayout layout;
    private SeekBar seekBar;
    /**
     * Read from the launch intent's extras; it stays 0 when the intent has none, and that value is
     * still returned in every result intent.
     */
    private int appWidgetId;
    /**
     * The unit dialog that was last built, or null; changeUnitType uses it to toggle the dialog
     * closed on a second tap.
     */
    private DialogPlus dialogPlus;
    /**
     * Holds the location sharing prompt; onResume hides it once the permissions it checks are in
     * place.
     */
    private LinearLayout relativeLayoutContainer;
    private Button shareLocationButton;
    /**
     * A single request code serves every permission request here; onRequestPermissionsResult
     * ignores it and branches on permissions[0] instead.
     */
    private final int PERMISSIONS_REQUEST_FINE_LOCATION = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_settings_layout);

        layout = findViewById(R.id.weather_widget_layout);

        mUnitTypeText = findViewById(R.id.view_settings_push_alerts_checkbox_text);
        // Only 0 gives the imperial label; any other stored value gives the metric one.
        int units = new SharedPrefUtils(this).getInt("unit_type");
        mUnitTypeText.setText(units == 0 ? " Unit  (°F, mph, in)" : "Unit (°C, kph, cm)");

        findViewById(R.id.view_settings_push_alerts_parent).setOnClickListener(view -> changeUnitType());

        seekBar = findViewById(R.id.progress);
        relativeLayoutContainer = findViewById(R.id.containerLocShare);
        shareLocationButton = findViewById(R.id.buttonLocationSharing);
        shareLocationButton.setOnClickListener(view -> askLocationPermission());
        // Strictly above Q, so API 30 and up get the other explanation text, while Q keeps the
        // layout's text.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ((TextView) findViewById(R.id.textViewLocationSharingtext)).setText(R.string.location_sharing_is_disabled_10_plus);
        }
        // Stored alpha is 0 to 255 with a default of 229, but the seek bar works in percent. For
        // example, 229 * 100 / 255 shows as 89, and saving 89 stores 89 * 255 / 100 = 226 after
        // integer division.
        int alpha = new SharedPrefUtils(this).getInt("widget_transparency", 229);
        // Near-black background whose only variable part is the alpha.
        layout.setBackgroundColor(Color.argb(alpha, 10, 10, 10));
        seekBar.setProgress((alpha * 100) / 255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only previews the change while dragging; progress 50 gives alpha 127. Nothing is
                // saved here.
                layout.setBackgroundColor(Color.argb((progress * 255) / 100, 10, 10, 10));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves and pushes the widget once, when the drag ends, rather than on every
                // progress step.
                new SharedPrefUtils(SettingsActivity.this).putInt("widget_transparency", (seekBar.getProgress() * 255) / 100);
                updateWidget();
            }
        });

        // appWidgetId is set here before the result intent is built just below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        //Sets the return intent to given to configuration activity
        Intent resultValue = new Intent(this, WeatherWidgetActivity.class);
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK is set right away so leaving the screen by any route still counts as a
        // completed widget configuration.
        setResult(RESULT_OK, resultValue);
    }

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to WeatherWidgetActivity with no widget
     * ids in it. It then sets RESULT_OK again with the current appWidgetId, so the result stays
     * valid after any change.
     */
    private void updateWidget() {
        Intent resultValue = new Intent(this, WeatherWidgetActivity.class);
        final Intent intent = new Intent(this, WeatherWidgetActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
    }


    /**
     * Works as a toggle: a second tap while the dialog shows closes it and clears the field.
     * Otherwise a new dialog is built with an adapter that gets the stored unit and the label it
     * updates.
     */
    private void changeUnitType() {
        if ((dialogPlus != null) && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
            return;
        }
        int unitType = new SharedPrefUtils(this).getInt("unit_type");
        UnitTypeAdapter adapter = new UnitTypeAdapter(this, unitType, mUnitTypeText);

        dialogPlus = DialogPlus.newDialog(this)
                .setAdapter(adapter)
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setMargin(170, 0, 170, 0)
                .setOnItemClickListener(this)
                .setOnClickListener(adapter)
                .setHeader(R.layout.unit_type_header)
                .create();
        dialogPlus.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int backgroundLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Background permission only counts above Q; at Q and below, fine location alone is enough
        // to hide the prompt.
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || backgroundLocationPermission != PackageManager.PERMISSION_DENIED)) {
            relativeLayoutContainer.setVisibility(View.GONE);
            // Runs on every resume while the permissions hold, so returning from settings with
            // location still off prompts again.
            showLocationEnableDialogToUser();
        } else {
            relativeLayoutContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is examined. An empty result array, as when the request is
        // interrupted, changes nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // After fine is granted, a background request is still needed when the system
                    // wants a rationale for it, so the rationale dialog comes before any widget
                    // update.
                    if (Utils.isAndroid10ORAbove() && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        showLocationRationaleDialogFragment();
                    }else {
                        updateWidget();
                    }
                } else if (permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    updateWidget();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // On denial the snackbar offers the app details page, where the permission can be
                // granted by hand.
                Snackbar snackBar = Snackbar.make(findViewById(R.id.parent_layout),
                        R.string.enable_location_permission_title,Snackbar.LENGTH_LONG);
                snackBar.setAction(R.string.open_location_settings, new OpenSettingListener());
                snackBar.show();
            }
        }
    }

    /**
     * Prompts only when fine permission is granted but no location provider is enabled. Positive
     * opens the system location settings and pushes a widget update. Negative keeps the screen and
     * sets the success result again.
     */
    public void showLocationEnableDialogToUser() {
        if (!Utils.isLocationProviderEnabled(this) && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // notify user
            WeatherUtility.showDialog(this, getResources().getString(R.string.enable_gps_title),
                    getResources().getString(R.string.enable_gps_dialog),
                    getResources().getString(R.string.open_location_settings),
                    getResources().getString(R.string.cancel),
                    new WeatherUtility.LocalDialogListener() {

                        @Override
                        public void onPositive() {
                            enableLocationSettings();
                            updateWidget();
                        }

                        @Override
                        public void onNegative() {
                            //Sets the return intent to given to configuration activity
                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                // Re-reads the id from the launch intent, just as onCreate does,
                                // before building the result.
                                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }
                            Intent resultValue = new Intent(SettingsActivity.this, WeatherWidgetActivity.class);
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            setResult(RESULT_OK, resultValue);
                        }
                    });
        }
    }

    /**
     * Opens the system location source screen without waiting for a result; onResume checks again
     * when the user comes back.
     */
    private void enableLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // DialogPlus reports the header as -1, which is ignored. The stored value is the position,
        // so 0 (°F) and 1 (°C).
        if(position < 0) return;
        new SharedPrefUtils(this).putInt("unit_type", position);
        mUnitTypeText.setText(position == 0 ? " Unit  (°F, mph, in)" : "Unit (°C, kph, cm)");
        updateWidget();
        // The field is left pointing at the dismissed dialog; changeUnitType checks isShowing, so
        // the next tap still builds a new one.
        dialogPlus.dismiss();
    }

    /**
     * Without fine permission, it asks for fine alone, except on Q exactly, where fine and
     * background are asked for together. With fine already granted on Q or later and background
     * missing, it shows the rationale dialog or a snackbar to app settings. In any other case it
     * does nothing.
     */
    public void askLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            PERMISSIONS_REQUEST_FINE_LOCATION);
                }  else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_FINE_LOCATION);
                }

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_FINE_LOCATION);

            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if( ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {


                // When the system wants no rationale, the user is sent to the app details page
                // through the snackbar instead of being asked again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    showLocationRationaleDialogFragment();
                } else {
                    Snackbar snackBar = Snackbar.make(findViewById(R.id.parent_layout),
                            R.string.enable_location_permission_title,Snackbar.LENGTH_LONG);
                    snackBar.setAction(R.string.open_location_settings, new OpenSettingListener());
                    snackBar.show();
                }
            }
        }
    }

    /**
     * Shows a dialog the user cannot cancel. Positive asks for background location alone, and that
     * result reaches the background branch of onRequestPermissionsResult. Negative re-reads the
     * widget id and sets RESULT_OK.
     */
    private void showLocationRationaleDialogFragment() {

        LocationPermissionDialogFragment locationPermissionDialogFragment = new LocationPermissionDialogFragment();
        locationPermissionDialogFragment.setLocationPermissionDialogEventListener(new LocationPermissionDialogFragment.LocationPermissionEventListener() {
            @Override
            public void onPositiveButtonClicked() {
                requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        PERMISSIONS_REQUEST_FINE_LOCATION);
            }

            @Override
            public void onNegativeButtonClicked() {
                //Sets the return intent to given to configuration activity
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                }
                Intent resultValue = new Intent(SettingsActivity.this, WeatherWidgetActivity.class);
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(RESULT_OK, resultValue);
            }
        });
        locationPermissionDialogFragment.setCancelable(false);
        // Tagged with the dialog's class name in the support fragment manager.
        locationPermissionDialogFragment.show(getSupportFragmentManager(), locationPermissionDialogFragment.getClass().getName());
    }

    /**
     * Snackbar action that opens this app's system details page, addressed by a package: URI built
     * from getPackageName().
     */
    public class OpenSettingListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

}
