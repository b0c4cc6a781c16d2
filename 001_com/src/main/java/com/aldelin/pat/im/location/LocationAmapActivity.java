package com.aldelin.pat.im.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldelin.pat.R;
import com.aldelin.pat.uitls.location.LocationProvider;
import com.aldelin.tqim.sdk.api.location.ILocationProvider;

/**
 * Locates the device once and shows the address; "send" hands longitude, latitude and address to
 * the waiting callback.
 */
public class LocationAmapActivity extends AppCompatActivity {
    private static ILocationProvider.Callback callback;

    private LocationProvider provider;
    private double longitude;
    private double latitude;
    private String address;

    public static void start(Context context, ILocationProvider.Callback callback) {
        LocationAmapActivity.callback = callback;
        Intent intent = new Intent(context, LocationAmapActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_location_activity);
        setTitle(R.string.im_location_title);
        TextView addressView = findViewById(R.id.location_address);
        Button send = findViewById(R.id.location_send);
        send.setEnabled(false);
        send.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSuccess(longitude, latitude, address);
                callback = null;
            }
            finish();
        });
        provider = LocationProvider.get(this).useOnce(true).useSimple(true)
                .setListener((ok, city, district, addr, latLng, wgsLatLng) -> {
                    if (latLng == null) {
                        addressView.setText(R.string.im_location_unknown);
                        return;
                    }
                    longitude = latLng[0];
                    latitude = latLng[1];
                    address = TextUtils.isEmpty(addr) ? latitude + "," + longitude : addr;
                    addressView.setText(address);
                    send.setEnabled(true);
                });
        provider.requestLocation();
    }

    @Override
    protected void onDestroy() {
        provider.destroy();
        super.onDestroy();
    }
}
