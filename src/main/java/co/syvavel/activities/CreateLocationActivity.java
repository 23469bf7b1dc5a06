package co.syvavel.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.adapters.PoiTypeAdapter;
import co.syvavel.asynctasks.CreateLocation;
import co.syvavel.asynctasks.ReverseGeocode;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.Tour;
import co.syvavel.enums.ImageAction;
import co.syvavel.enums.LocationType;
import co.syvavel.enums.MediaType;
import co.syvavel.interfaces.OnUploadCompleted;
import co.syvavel.media.MediaActivity;
import co.syvavel.utils.ImageUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

/**
 * Creates a location (point of interest) of the TOUR extra, or edits the LOCATION_TO_EDIT extra.
 * Media and the deal need the location's id, so their buttons show once it is saved. The location
 * goes back to the caller as LOCATION_TO_DISPLAY.
 */
public class CreateLocationActivity extends BaseActivity implements CreateLocation.OnCreateLocation,
        OnUploadCompleted, ReverseGeocode.OnReverseGeocode {

    private final static String TOUR_TAG = "TOUR";
    private final static String LOCATION_TO_EDIT_TAG = "LOCATION_TO_EDIT";
    private final static String LOCATION_TO_DISPLAY_TAG = "LOCATION_TO_DISPLAY";
    private final static int SEARCH_LOCATION_CODE = 100;
    private final static int LOCATION_IMAGE_CODE = 200;
    /**
     * SearchLocationActivity answers with result code 1, not RESULT_OK.
     */
    private final static int LOCATION_SELECTED_RESULT = 1;

    Button btnSave;
    Button buttonAddDeal;
    LinearLayout addMediaButtons;

    private EditText edtTitle, edtDescription, edtAddress;
    private Spinner spnPoiType;
    private ImageView imgLocation;

    private Tour tour;
    private LocationData locationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_location);
        ButterKnife.bind(this);

        tour = (Tour) getIntent().getSerializableExtra(TOUR_TAG);
        if (getIntent().getSerializableExtra(LOCATION_TO_EDIT_TAG) != null) {
            locationData = (LocationData) getIntent().getSerializableExtra(LOCATION_TO_EDIT_TAG);
        } else {
            locationData = new LocationData();
        }
        // A caller waiting for the edit always gets the location back, even when nothing is saved.
        setResult(RESULT_CANCELED, new Intent().putExtra(LOCATION_TO_DISPLAY_TAG, locationData));

        edtTitle = findViewById(R.id.edit_text_title);
        edtDescription = findViewById(R.id.edit_text_description);
        edtAddress = findViewById(R.id.edit_text_address);
        spnPoiType = findViewById(R.id.spinner_poi_type);
        imgLocation = findViewById(R.id.image_view_location);

        spnPoiType.setAdapter(new PoiTypeAdapter(this, LocationType.values()));
        spnPoiType.setSelection(locationData.getPoiType() == LocationType.Business.getValue()
                ? LocationType.Business.ordinal() : LocationType.Feature.ordinal());
        edtTitle.setText(locationData.getTitle());
        edtDescription.setText(locationData.getDescription());
        edtAddress.setText(locationData.getAddress());
        if (locationData.getImageName().compareTo("") != 0) {
            Glide.with(this).load("https://api.roamer.example/uploads/" + locationData.getImageName()).fitCenter().into(imgLocation);
        }

        updateButtons();
    }

    /**
     * Media buttons need a saved location; the deal button also needs a business.
     */
    private void updateButtons() {
        boolean saved = locationData.getId().compareTo("") != 0;
        addMediaButtons.setVisibility(saved ? View.VISIBLE : View.GONE);
        buttonAddDeal.setVisibility(saved && locationData.getPoiType() == LocationType.Business.getValue()
                ? View.VISIBLE : View.GONE);
    }

    public void onSaveButtonClicked() {
        boolean valid = true;
        if (edtTitle.getText().toString().trim().length() == 0) {
            edtTitle.setError(getString(R.string.label_field_required));
            valid = false;
        }
        if (edtAddress.getText().toString().length() == 0) {
            edtAddress.setError(getString(R.string.label_field_required));
            valid = false;
        }
        if (!valid) {
            return;
        }

        locationData.setTitle(edtTitle.getText().toString().trim());
        locationData.setDescription(edtDescription.getText().toString());
        locationData.setPoiType(LocationType.values()[spnPoiType.getSelectedItemPosition()].getValue());
        if (locationData.getUser().compareTo("") == 0) {
            // A new location belongs to the user who creates it.
            locationData.setUser(((Land) getApplication()).getCurrentUser().getUid());
        }

        btnSave.setEnabled(false);
        new CreateLocation(this, tour).execute(locationData);
    }

    @Override
    public void onLocationCreated(String id) {
        btnSave.setEnabled(true);
        // "" is a failed create, "-1" a failed edit.
        if (id.compareTo("") == 0 || id.compareTo("-1") == 0) {
            Toast.makeText(this, "The location could not be saved.", Toast.LENGTH_LONG).show();
            return;
        }
        locationData.setId(id);
        ((Land) getApplication()).setDataChanged(true);
        setResult(RESULT_OK, new Intent().putExtra(LOCATION_TO_DISPLAY_TAG, locationData));
        Toast.makeText(this, "Location saved.", Toast.LENGTH_SHORT).show();
        updateButtons();
    }

    public void onClickDealButton() {
        Intent intent = new Intent(this, DealLocationActivity.class);
        intent.putExtra(LOCATION_TO_EDIT_TAG, locationData);
        startActivity(intent);
    }

    public void onClickButtonBack() {
        super.onBackPressed();
    }

    public void onClickAddTextMedia() {
        openMedia(MediaType.Text);
    }

    public void onClickAddImageMedia() {
        openMedia(MediaType.Image);
    }

    public void onClickAddVideoMedia() {
        openMedia(MediaType.Video);
    }

    public void onClickAddLinkMedia() {
        openMedia(MediaType.Link);
    }

    public void onClickAddFileMedia() {
        openMedia(MediaType.File);
    }

    private void openMedia(MediaType mediaType) {
        Intent intent = new Intent(this, MediaActivity.class);
        intent.putExtra("TOUR", tour);
        intent.putExtra("DATA_LOCATION", locationData);
        intent.putExtra("MEDIA_TYPE", mediaType);
        startActivity(intent);
    }

    public void onChangeFindPlace() {
        startActivityForResult(new Intent(this, SearchLocationActivity.class), SEARCH_LOCATION_CODE);
    }

    public void onChangeImageButtonClicked() {
        startActivityForResult(CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).getIntent(this), LOCATION_IMAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_LOCATION_CODE && resultCode == LOCATION_SELECTED_RESULT) {
            // The chosen place's name is its geocoded address.
            locationData.setLatitude(data.getDoubleExtra("LOCATION_TO_ANIMATE_LAT", 0));
            locationData.setLongitude(data.getDoubleExtra("LOCATION_TO_ANIMATE_LNG", 0));
            locationData.setAddress(data.getStringExtra("LOCATION_TO_ANIMATE_TITLE"));
            edtAddress.setText(locationData.getAddress());
            edtAddress.setError(null);
            // The address, country and zip of the chosen point come from reverse geocoding.
            new ReverseGeocode(this).execute(new LatLng(locationData.getLatitude(), locationData.getLongitude()));
        } else if (requestCode == LOCATION_IMAGE_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getActivityResult(data).getUri();
            Glide.with(this).load(imageUri).fitCenter().into(imgLocation);
            try {
                final Bitmap bitmap = ImageUtils.scaleDown(this, imageUri);
                // Saving waits for the upload, so the new image name is sent with the location.
                btnSave.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtils.upload(CreateLocationActivity.this, bitmap, ImageAction.UploadLocation);
                    }
                }).start();
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.image_upload_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void OnReverseGeocodeReady(LocationData geocoded) {
        if (geocoded.getAddress().compareTo("") != 0) {
            locationData.setAddress(geocoded.getAddress());
            locationData.setCountry(geocoded.getCountry());
            locationData.setZip(geocoded.getZip());
            edtAddress.setText(locationData.getAddress());
        }
    }

    @Override
    public void onUploadCompleted(String fileName, ImageAction imageAction) {
        locationData.setImageName(fileName);
        btnSave.setEnabled(true);
    }

    @Override
    public void onUploadFailed(String error, ImageAction imageAction) {
        btnSave.setEnabled(true);
        Toast.makeText(this, getString(R.string.image_upload_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Only pictures are uploaded here, and they report through the ImageAction forms.
     */
    @Override
    public void onUploadCompleted(String linkMobile) {
    }

    @Override
    public void onUploadFailed(String error) {
    }
}
