/*
 * Serves the IM SDK's location needs. A location request opens the map picker when location
 * services are on; otherwise a dialog offers to open the system location settings. Showing a place
 * opens the navigation screen with its coordinates and address.
 */
package com.aldelin.pat.im.provider;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.aldelin.pat.R;
import com.aldelin.pat.im.location.LocationAmapActivity;
import com.aldelin.pat.im.location.NavigationAmapActivity;
import com.aldelin.pat.im.location.helper.TQimLocationManager;
import com.aldelin.tqim.sdk.api.location.ILocationProvider;
import com.aldelin.tqim.sdk.common.dialog.EasyAlertDialog;

/**
 * @Description: 定位
 */
public class TQimLocationProvider implements ILocationProvider {

    @Override
    public void requestLocation(final Context context, Callback callback) {
        // When location is off, the callback is never invoked on this branch; the dialog only
        // dismisses itself or leaves for the settings screen.
        if (!TQimLocationManager.isLocationEnable(context)) {
            final EasyAlertDialog alertDialog = new EasyAlertDialog(context);
            alertDialog.setMessage(context.getResources().getString(R.string.location_no_start_tip));
            alertDialog.addNegativeButton(context.getResources().getString(R.string.common_cancel), -99999999, -1E08F, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.addPositiveButton(context.getResources().getString(R.string.common_setting), -99999999, -1E08F, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // If no activity can handle the settings action, the failure is only logged,
                    // and the dialog has already been dismissed.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("LOC", "start ACTION_LOCATION_SOURCE_SETTINGS error");
                    }
                }
            });
            alertDialog.show();
        } else {
            // Only on this branch does the callback leave this class, handed to the picker
            // activity.
            LocationAmapActivity.start(context, callback);
        }

    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        Intent intent = new Intent(context, NavigationAmapActivity.class);
        // The navigation screen receives the point only through these three extras; the address
        // string is passed as given, null included.
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }
}
