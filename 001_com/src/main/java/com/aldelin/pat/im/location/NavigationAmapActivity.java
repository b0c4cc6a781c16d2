package com.aldelin.pat.im.location;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldelin.pat.R;

/**
 * Shows a received location (extras longitude, latitude, address); "navigate" hands it to a map
 * app on the device.
 */
public class NavigationAmapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_location_activity);
        setTitle(R.string.im_location_title);
        Intent intent = getIntent();
        double longitude = intent.getDoubleExtra("longitude", 0);
        double latitude = intent.getDoubleExtra("latitude", 0);
        String address = intent.getStringExtra("address");
        ((TextView) findViewById(R.id.location_address)).setText(address + "\n" + latitude + ", " + longitude);
        TextView send = findViewById(R.id.location_send);
        send.setText(R.string.im_location_navigate);
        send.setOnClickListener(v -> {
            Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (android.content.ActivityNotFoundException e) {
                send.setEnabled(false);
            }
        });
    }
}
