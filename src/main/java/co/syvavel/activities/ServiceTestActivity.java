/*
 * Shows whether network and GPS location are on, read from two boolean extras of the launching
 * intent. It lets the user open the system location settings or go on to MainContainerActivity. A
 * missing extra reads as false and shows "off". The texts are set once in onCreate and are not
 * refreshed when the user comes back from the settings.
 */
package co.syvavel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.main.MainContainerActivity;

/**
 * Tells which location service is off ("WEB": network provider, "LOC": GPS provider), as found by
 * LoadScreenActivity.testConnections, and offers the location settings.
 */
public class ServiceTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_test);

        boolean networkEnabled = getIntent().getBooleanExtra("WEB", false);
        boolean gpsEnabled = getIntent().getBooleanExtra("LOC", false);

        TextView txtNetworkStatus = findViewById(R.id.text_view_network_status);
        TextView txtGpsStatus = findViewById(R.id.text_view_gps_status);
        txtNetworkStatus.setText("Network location: " + (networkEnabled ? "on" : "off"));
        txtGpsStatus.setText("GPS location: " + (gpsEnabled ? "on" : "off"));

        findViewById(R.id.button_location_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the platform's location source settings on top; this screen stays on the
                // back stack underneath.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceTestActivity.this, MainContainerActivity.class));
                // Finished so that Back from the main screen does not return here.
                finish();
            }
        });
    }
}
