/*
 * Saves a link shared into the app as a media item on one location of one of the user's tours.
 * onCreate reads the shared text from an Intent that is stored whole under the "MEDIA_URL" extra.
 * It then starts two background tasks: one fills the tour spinner, and the other fetches the
 * shared address with Jsoup and shows its title and preview image. Choosing a tour refills the
 * location spinner with that tour's locations. The save button starts a task that puts sharedText,
 * imageUrl and the chosen location id into a MediaLink, and the screen closes when the save
 * succeeds.
 */
package co.syvavel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.adapters.SimpleUserTourListAdapter;
import co.syvavel.connections.HttpRequestManager;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.MediaLink;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.resources.AddMediaResource;
import co.syvavel.resources.TourResource;

import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * This Activity represents the screen that allows users to
 * store hyperlinks towards the locations.
 */
public class AddMediaActivity extends AppCompatActivity {

    private  Context context;
    private User user;
    private Spinner tourSpinner;
    private Spinner locationSpinner;
    private Tour currentTour;

    private ImageView metaImageView;
    private TextView metaTitleTextView;
    private TextView metaImageTextView;
    private TextView mediaToolbarTitle;

    /**
     * Text received from the sharing app. It is both the address fetched by RetrieveMetaData and
     * the URL stored in the saved MediaLink.
     */
    private String sharedText;
    /**
     * Titles of the selected tour's locations, backing the location spinner's adapter; the list is
     * cleared and refilled on each tour selection.
     */
    private List<String> locNames = new ArrayList<>();

    /**
     * Page parsed by RetrieveMetaData; it is null until a fetch succeeds.
     */
    private Document doc;
    /**
     * Tours owned by the current user, in the same order as the tour spinner's rows after its
     * first row.
     */
    private List<Tour> userTours = new ArrayList<>();

    /**
     * Preview image address taken from the page metadata. It stays null until showMetaData runs,
     * so a save made earlier sends no image.
     */
    private String imageUrl = null;
    private Button getBtn;

    private AddMediaResource addMediaResource = new AddMediaResource();
    /**
     * Id of the location matched to the location spinner's selection; set by getSelectedLocation
     * and kept between saves.
     */
    private String locationId;

    /**
     * Set up the components of this Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_media);

        context = getApplicationContext();
        Land land = ((Land) this.getApplication());
        user = land.getCurrentUser();

        metaImageView = findViewById(R.id.metaImageView);
        metaTitleTextView = findViewById(R.id.metaTitleTextView);
        getBtn = findViewById(R.id.getBtn);
        tourSpinner = findViewById(R.id.userTourSpinner);
        locationSpinner = findViewById(R.id.userLocationSpinner);
        setupToolbar();

        mediaToolbarTitle = findViewById(R.id.mediaToolbarTitle);
        mediaToolbarTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mediaToolbarTitle.setText(R.string.addMediaToolbarTitle);
        mediaToolbarTitle.setTextSize(22);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The shared content arrives wrapped: the extras hold a whole Intent under "MEDIA_URL",
        // and the text is read from that inner Intent's EXTRA_TEXT.
        Intent myIntent = extras.getParcelable("MEDIA_URL");


        sharedText = myIntent.getStringExtra(Intent.EXTRA_TEXT);
        if(sharedText != null){
            metaTitleTextView.setText(sharedText);
        }

        // Both tasks do their network work off the main thread and change the views only in
        // onPostExecute.
        new backgroundListUsersTour().execute(user.getUid());
        new RetrieveMetaData().execute();

        getBtn.setTypeface(Typeface.DEFAULT_BOLD);
        getBtn.setText(R.string.addMediaSaveButton);
        // MULTIPLY tints the button's existing background with the yellow colour rather than
        // replacing the drawable.
        getBtn.getBackground().setColorFilter(Color.parseColor("#ffd740"), PorterDuff.Mode.MULTIPLY);
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new backgroundSaveMediaLink().execute();
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        tourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The code treats row 0 as holding no tour, so choosing it empties the location
                // spinner; row n maps to userTours[n - 1], e.g. row 2 selects userTours.get(1).
                if(position == 0){
                    locationSpinner.setAdapter(null);
                }

                if(position > 0) {
                    currentTour = userTours.get(position-1);
                }

                // Titles are rebuilt from currentTour on every selection, so the location spinner
                // lists only the chosen tour's locations.
                if(tourSpinner.getSelectedItemPosition() > 0){
                    locNames.clear();
                    for (LocationData m : currentTour.getLocationData()){
                        locNames.add(m.getTitle());
                    }
                    ArrayAdapter<String> locationArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_location_list, locNames);
                    locationSpinner.setAdapter(locationArrayAdapter);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sets up the Android ToolBar
     */
    private void setupToolbar(){
        Toolbar addMediaToolbar = findViewById(R.id.addMediaToolbar);
        addMediaToolbar.setTitle(" ");
        setSupportActionBar(addMediaToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        addMediaToolbar.setTitleTextColor(getResources().getColor(R.color.colorYellowLand));

        int color = ContextCompat.getColor(this, R.color.colorYellowLand);
        addMediaToolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets user's selected location.
     */
    public void getSelectedLocation(){
        // Without a chosen guide and location, no location is sent.
        if (tourSpinner.getSelectedItemPosition() <= 0 || locationSpinner.getSelectedItem() == null) {
            return;
        }

        // The selected tour's locations are copied to a local list and compared by title with the
        // spinner's selected text. When several match, the last one's id is kept; when none match,
        // locationId keeps its earlier value.
        List<LocationData> tempLocationList = new ArrayList<>();

        for (LocationData l : currentTour.getLocationData()){
            tempLocationList.add(l);
        }

        for (LocationData l : tempLocationList){
            if (l.getTitle() == locationSpinner.getSelectedItem().toString()){
                this.locationId = l.getId();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow arrives as android.R.id.home and acts as Back; other items go to
        // the default handling.
        int id = item.getItemId();

        if(id == android.R.id.home)
            onBackPressed();
        else
            return super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asynchronously retrieves metadata (title and image) from provided url
     *
     */
    private class RetrieveMetaData extends AsyncTask<String, Void, Document> {

        /**
         * Runs on a worker thread. It ignores urls and fetches sharedText instead, storing the
         * page in the activity's doc field as well as returning it.
         */
        protected Document doInBackground(String... urls) {

            doc = null;
            try {
                org.jsoup.Connection con = Jsoup.connect(sharedText);
                // On IOException, or share text that is not a web address, doc stays null, and
                // showMetaData then returns without changing the views.
                doc = con.get();
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            return doc;
        }

        protected void onPostExecute(Document doc) {
            showMetaData(doc);
        }

        protected void showMetaData(Document doc){
            // The page could not be loaded
            if(doc == null){
                return;
            }

            String image = null;
            String title;

            // The Open Graph og:title tag is preferred, and the page's own title text is the
            // fallback.
            Elements ogContent = doc.select("meta[property=og:title]");

            if(!ogContent.isEmpty()){
                title = ogContent.attr("content");
                metaTitleTextView.setText(title);
            }
            else if(doc.title() != null){
                title = doc.title();
                metaTitleTextView.setText(title);
            }else{
                metaTitleTextView.setText(R.string.addMediaTitleNotFound);
            }

            // og:image content is read first, and the link rel=image_src href is the fallback
            // branch; the chosen address goes into imageUrl for the save task.
            Elements imgContentOg = doc.select("meta[property=og:image]");
            Elements imgContent = doc.select("link[rel=image_src]");

            if(imgContentOg != null){
                image = imgContentOg.attr("content");
                imageUrl = image;

            }else if(imgContent != null){
                image = imgContent.attr("href");
                imageUrl = image;
            }

            // Volley's ImageLoader from the shared HttpRequestManager loads the picture into
            // metaImageView with the blank placeholder drawable as default; passing 0 as the error
            // image sets no drawable on failure.
            ImageLoader imgLoader = HttpRequestManager.getInstance(context).getImageLoader();
            imgLoader.get(imageUrl, ImageLoader.getImageListener(metaImageView, R.drawable.com_facebook_profile_picture_blank_square, 0));

        }
    }

    /**
     * Asynchronously creates a new media hyperlink.
     *
     */
    public class backgroundSaveMediaLink extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... urls) {

            // Each save builds a fresh MediaLink and sets only the values that are known, so a
            // missing image or location leaves that field unset.
            MediaLink m = new MediaLink();
            if(sharedText != null) {
                m.setUrl(sharedText);
            }
            if(imageUrl != null) {
                m.setImgUrl(imageUrl);
            }
            // Called here so that the location selected at the moment of saving decides
            // locationId.
            getSelectedLocation();
            if(locationId != null){
                m.setLocationId(locationId);
            }

            // The boolean returned by AddMediaResource picks the message shown in onSaveResult.
            return addMediaResource.saveMediaLink(m);
        }

        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        protected void onSaveResult(Boolean success){

            // Success shows a short toast and closes the screen; failure leaves it open with a
            // longer toast so the user can save again.
            if(success == true){
                Toast.makeText(AddMediaActivity.this,
                        R.string.addMediaSuccess,
                        Toast.LENGTH_SHORT).show();
                finish();

            }else{
                Toast.makeText(AddMediaActivity.this,
                        R.string.addMediaFail,
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Asynchronously retrieves list of current user's tours.
     *
     */
    public class backgroundListUsersTour extends AsyncTask<String, Void, List<Tour>> {

        @Override
        protected List<Tour> doInBackground(String... userId) {

            // Fetches the tours for the user id passed to execute in onCreate, on the worker
            // thread.
            TourResource tourResource = new TourResource();
            return tourResource.getAllUserTours(userId[0]);
        }

        protected void onPostExecute(List<Tour> userTourList) {
            showUserTours(userTourList);
        }

        protected void showUserTours(List<Tour> userTourList){


            String uid = user.getUid();

            List<Tour> toursToRemove = new ArrayList<>();

            // Tours the user does not own are gathered first and removed afterwards, since
            // removing inside the for-each loop would throw ConcurrentModificationException.
            for (Tour tour : userTourList) {
                if(!tour.isOwner(uid)){
                    toursToRemove.add(tour);
                }
            }

            userTourList.removeAll(toursToRemove);

            // The spinner is bound to the owned tours, and userTours is replaced by the same list
            // so the selection listener's position - 1 lookup matches these rows.
            SimpleUserTourListAdapter adapter = new SimpleUserTourListAdapter(AddMediaActivity.this, userTourList);
            tourSpinner.setAdapter(adapter);
            tourSpinner.setSelection(userTourList.indexOf(currentTour));
            userTours = userTourList;


        }

    }



}
