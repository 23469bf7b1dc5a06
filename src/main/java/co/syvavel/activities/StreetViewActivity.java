/*
 * Shows a Street View panorama at a location passed in the launch intent, with the location's
 * title upper-cased in the toolbar. On first launch onCreate takes the location from the intent;
 * after recreation it takes it from the saved bundle. onSaveInstanceState writes the location back
 * under the same key, and the asynchronous ready callback moves the panorama there. The back
 * button is bound through ButterKnife and simply finishes.
 */
package co.syvavel.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback {

    /**
     * Set once the panorama is delivered to onStreetViewPanoramaReady; null before then.
     */
    StreetViewPanorama panorama;
    private LatLng selectedLocation;
    /**
     * Serves both as the intent extra key and as the saved-state key, so onCreate reads either
     * source the same way.
     */
    private static final String STREETVIEW_BUNDLE_KEY = "LOC_STREET_VIEW";

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);

        // Must run after setContentView so that toolbarTitle exists before it is set below.
        ButterKnife.bind(this);

        // The caller must supply LOC_TITLE; a null title would fail at toUpperCase.
        String locationTitle = getIntent().getStringExtra("LOC_TITLE");
        toolbarTitle.setText(locationTitle.toUpperCase());

        StreetViewPanoramaOptions options = new StreetViewPanoramaOptions();
        // A fresh start reads the location from the intent, and a recreated activity reads the
        // value that onSaveInstanceState stored.
        if (savedInstanceState == null) {
            selectedLocation = getIntent().getParcelableExtra(STREETVIEW_BUNDLE_KEY);
            options.position(selectedLocation);
        }

        if (savedInstanceState != null) {
            selectedLocation = savedInstanceState.getParcelable(STREETVIEW_BUNDLE_KEY);
            options.position(selectedLocation);
        }

        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager()
                        .findFragmentById(R.id.street_view_fragment);
        // The panorama arrives later through the callback, which is why selectedLocation is
        // assigned before this call.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
    }

    @OnClick(R.id.fl_button_street_back)
    public void onClickBackStreet() {
        finish();
    }

    /**
     * Save the current state of Street View.
     */
    @Override protected void onSaveInstanceState(Bundle savedInstanceState) {

        // Stores the location so that a recreated activity restores the same panorama position.
        savedInstanceState.putParcelable(STREETVIEW_BUNDLE_KEY, selectedLocation);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Moves the panorama to the selected location once it is available.
     */
    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {

        this.panorama = panorama;

        panorama.setPosition(selectedLocation);
    }
}
