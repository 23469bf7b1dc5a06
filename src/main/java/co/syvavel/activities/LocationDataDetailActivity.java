/*
 * Shows the detail screen for one location: it reads a LocationData, an optional tour, a marker
 * kind and the user's position from the launching Intent, then fills text views, a lite map, media
 * buttons and deal views. onCreate has to call setContentView and then setupComponents before any
 * view is touched, because every view field is filled there. Network work runs in AsyncTask
 * subclasses whose onPostExecute methods write back into shared fields such as infoText, deal and
 * the deal views on the UI thread. A websocket opened at creation vibrates and replies when a
 * message names the current deal, and it is closed in onDestroy. Editing and deleting go through a
 * toolbar menu that is inflated only for the location's owner.
 */
package co.syvavel.activities;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.adapters.PendingDealsRecyclerViewAdapter;
import co.syvavel.asynctasks.CalculateTourDistance;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.connections.AdventureWalkingDBHelper;
import co.syvavel.ebook.BookViewActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocalService;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.SkySetting;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.MarkerData;
import co.syvavel.fragments.DealFragment;
import co.syvavel.interfaces.OnPendingDealSelected;
import co.syvavel.layouts.CustomFont;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.resources.DealResource;
import co.syvavel.resources.LocationDataResource;
import co.syvavel.utils.Convert;
import co.syvavel.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.skytree.epub.BookInformation;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The activity passes itself to PendingDealsRecyclerViewAdapter, and onPendingDealSelected opens
 * DealDetailsActivity for the chosen deal.
 */
public class LocationDataDetailActivity extends BaseActivity implements OnPendingDealSelected {

    /**
     * Sent as the LOCATION_TO_DELETE extra to MainContainerActivity once a delete has succeeded,
     * either at once or after the tour distance has been recalculated.
     */
    public static final int DELETE_LOCATION_CODE = 6;
    /**
     * Request code for CreateLocationActivity; onActivityResult acts only on results that carry
     * this code.
     */
    private static int EDIT_LOCATION_CODE = 10;
    /**
     * Divisor in calcMinWalkingTime and calcMaxWalkingTime. Distances are in miles, so the
     * quotient is in hours: 1.6 miles / 3.2 gives 0.5.
     */
    private static Double WALKING_SPEED = 3.2;
    private static final String WEBSOCKET_TAG = "Websocket";
    private final String UPLOAD_ENDPOINT_COMPLEMENT = "api/upload/";
    private LocationData locationData;
    private TextView summaryTextView;
    private TextView infoTextView;
    private TextView txtTourName, txtViewOnMap, txtPhoneNumber;
    private TextView txtGetDirection;
    private TextView txtCategory;
    private TextView txtCategoryDeal;
    private ImageView imageViewBackdrop, imgOpenBook, imgWiki;
    private Boolean isSearchingImage = false;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private MarkerData currentMarker;
    private AdventureWalkingDBHelper dbHelper;
    private Boolean fromDB;
    /**
     * Tour used for the toolbar title, the edit intent and the business-deal check. It comes from
     * the TOUR extra, or else from the application's current tour, and stays null when neither
     * exists.
     */
    private Tour auxTour;
    private LinearLayout linearLayoutEbook;
    private LinearLayout linearLayoutWiki;
    private RelativeLayout relativeLayoutTapMedia;
    private TextView tapForMedia;
    private Land application;
    private User user;
    /**
     * Position from the CURRENT_LOCATION extra. It may be null, and backgroundDistance then falls
     * back to the application's last known location.
     */
    private LatLng currentLocation;
    private LocalService localService;
    private Tour currentTour;
    private DealFragment dealFragment;
    /**
     * Set only by backgroundGetBusinessDeal when a deal passes its checks. The websocket handler
     * reads it and loadDealFragment passes it on, so both see null until that task finishes.
     */
    private Deal deal;
    private CalculateTourDistance.OnGetTourDistance onGetTourDistance;
    private RecyclerView recyclerViewPendingDeals;
    private WebSocketClient webSocketClient;
    private Vibrator vibrator;
    private CallbackManager callbackManager;
    /**
     * Built up on the UI thread in two stages: setupSummary adds the address and video link, and
     * showDistance adds distance and walking times once the background request returns. Each stage
     * rewrites infoTextView with the whole buffer.
     */
    private StringBuilder infoText = new StringBuilder();
    private StringBuilder infoTextCategory = new StringBuilder();
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            LocalService.LocalBinder binder = (LocalService.LocalBinder) service;
            localService = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
    private GoogleMap googleMap;
    MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every step in onCreate is inside this try. Any failure is logged and closes the screen,
        // which cannot be used half set up.
        try {
            this.dbHelper = new AdventureWalkingDBHelper(this);
            this.application = ((Land) getApplication());
            this.user = application.getCurrentUser();
            // The socket is opened before the extras are read. Its handler compares against deal,
            // which is still null at this point, so messages that arrive early are ignored.
            connectWebSocket();

            //Handle display of data and actions according to source of marker
            Intent intent = getIntent();

            //Get the LocationData object passed to this Activity
            this.locationData = (LocationData) intent.getSerializableExtra("LOCATION_TO_DISPLAY");

            //Get the token for the Facebook sdk
            String clientToken = (String) intent.getSerializableExtra("FACEBOOK_ACCESS_TOKEN");

            //Get marker data
            currentMarker = (MarkerData) intent.getSerializableExtra("MARKER");

            //Get current user location
            currentLocation = intent.getParcelableExtra("CURRENT_LOCATION");

            //Get the current tour
            currentTour = ((Land) getApplication()).getCurrentTour();

            //Initialize the Facebook sdk with the client token
            FacebookSdk.setClientToken(clientToken);
            // The client token is set before sdkInitialize so that the SDK starts with the token
            // passed in by the caller.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();

            //Create the local service
            localService = new LocalService();

            //Check whether the location comes from the database
            fromDB = dbHelper.fromDatabase(this.locationData.getTitle());

            //Setup the GUI
            setContentView(R.layout.activity_location_data_detail);
            // Must follow setContentView because findViewById only finds views in the inflated
            // layout. Every later step in onCreate uses the fields set here.
            setupComponents();

            //Change the font of components inside the layout
            CustomFont.applyFont(getApplicationContext(),
                    findViewById(R.id.main_content), "fonts/helvetical.otf");

            //Add the Toolbar to the Activity and display the Up Button
            setSupportActionBar(this.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The TOUR extra takes priority over the application's current tour. The extra is read
            // again by the map click handlers, which forward it as is.
            if (intent.getSerializableExtra("TOUR") != null) {
                auxTour = (Tour) intent.getSerializableExtra("TOUR");
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(((Tour) intent.getSerializableExtra("TOUR")).getTitle());
                }
            } else if (currentTour != null) {
                auxTour = currentTour;
                getSupportActionBar().setTitle(currentTour.getTitle());
            }

            //Generate an underline to the tour name button and display it to the GUI
            this.txtTourName.setPaintFlags(this.txtTourName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            this.txtTourName.setText(this.locationData.getTitle());

            //Display the summary information
            setupSummary();

            //Handle the event of the Get Direction button
            final Double latitude = Double.valueOf(Convert.roundTo6Decimals(this.locationData.getLatitude()));
            final Double longitude = Double.valueOf(Convert.roundTo6Decimals(this.locationData.getLongitude()));
            this.txtGetDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // %f always prints six decimal places, and Locale.ENGLISH keeps the dot
                    // separator on any device locale, so a latitude of 51.5 becomes "51.500000".
                    String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", latitude, longitude);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    // Sends the directions intent straight to the Maps app's activity by class
                    // name instead of letting the system offer a chooser.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                }
            });


            // The e-book row is shown only when both the page number and the e-text are
            // non-empty. The click handler later parses the page number as a double, so it has to
            // be numeric text.
            if (this.locationData.getPageNumbers().compareTo("") != 0 && this.locationData.getEText().length() > 0) {
                linearLayoutEbook.setVisibility(View.VISIBLE);
                relativeLayoutTapMedia.setVisibility(View.VISIBLE);
                imgOpenBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Open the matching EPUB in the book viewer
                        Intent intent = new Intent(LocationDataDetailActivity.this, BookViewActivity.class);
                        //Find the book by its etext, which the book store keeps in url
                        BookInformation bookInformation = null;
                        // Linear search for the first loaded book whose url exactly matches the
                        // location's e-text. If none matches, the tap does nothing.
                        for (int i = 0; i < application.bis.size(); i++) {
                            // Exact, case-sensitive comparison between the book's url and the
                            // location's e-text. The first match ends the search.
                            if (application.bis.get(i).url.compareTo(locationData.getEText()) == 0) {
                                bookInformation = application.bis.get(i);
                                break;
                            }
                        }
                        if (bookInformation != null) {
                            // The storage directory is set to the app's files directory, with the
                            // app label as the second argument, before the viewer starts.
                            SkySetting.setStorageDirectory(getFilesDir().getAbsolutePath(),

                                    getString(application.getApplicationInfo().labelRes));
                            //Open the book at the page of the location
                            bookInformation.position = Double.valueOf(locationData.getPageNumbers()).doubleValue();
                            intent.putExtra("BOOKCODE", bookInformation.bookCode);
                            startActivity(intent);
                        }
                    }
                });
            }

            //BEGIN HANDLING MAP CREATION

            this.mapView = findViewById(R.id.maploc_liteMode);

            //allow to show google maps content
            //pass layout changes in the onCreate, so it will not override the changes in the layout
            mapView.onCreate(savedInstanceState);
            mapView.onResume(); // needed to get the map to display immediately

            // prepare the google map so the location can be added
            try {
                // Has its own catch, so a map initialisation failure is only printed. It does not
                // reach the outer catch, which would close the screen.
                MapsInitializer.initialize(getApplicationContext().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Show the location on the map; tapping the map opens the main container
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    // Map set-up runs later, on the map's callback, so the whole body uses the map
                    // object handed to it here.
                    googleMap = mMap;

                    // Customise map styling via JSON file
                    MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.map_style);
                    googleMap.setMapStyle(style);
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    LatLng position = new LatLng(locationData.getLatitude(), locationData.getLongitude());
                    googleMap
                            .addMarker(new MarkerOptions().position(position).title(locationData.getTitle()))
                            .showInfoWindow();
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(position)
                            .zoom(11).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            //Route to Map Container Activity with the current Location Data and the Tour to view
                            Intent intent1 = new Intent(LocationDataDetailActivity.this, MainContainerActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Forwards the raw TOUR extra rather than auxTour, so it is null
                            // whenever the screen fell back to the application's current tour.
                            intent1.putExtra("TOUR_TO_DRAW", intent.getSerializableExtra("TOUR"));
                            intent1.putExtra("LOCATION_DATA", locationData);
                            intent1.putExtra("RESULT_CODE", 5);
                            startActivity(intent1);
                            finish();
                        }
                    });
                }
            });


            //Setup the event to the View on Map textView
            this.txtViewOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Route to Map Container Activity with the current Location Data and the Tour to view
                    Intent intent1 = new Intent(LocationDataDetailActivity.this, MainContainerActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.putExtra("TOUR_TO_DRAW", intent.getSerializableExtra("TOUR"));
                    intent1.putExtra("LOCATION_DATA", locationData);
                    intent1.putExtra("RESULT_CODE", 5);
                    startActivity(intent1);
                    finish();
                }
            });

            //Hide the bar and the View on Map button for GEONAMES markers
            if (this.currentMarker == MarkerData.GEONAMES) {
                this.findViewById(R.id.view_bar).setVisibility(View.GONE);
                this.txtViewOnMap.setVisibility(View.GONE);
            }

            //Show the Wikipedia button only when the location has a URL
            if (locationData.getUrl().equals("")) {
                linearLayoutWiki.setVisibility(View.GONE);
                linearLayoutEbook.setHorizontalGravity(Gravity.RIGHT);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) linearLayoutEbook.getLayoutParams();
                relativeLayoutParams.addRule(RelativeLayout.LEFT_OF);
            } else {
                if (this.currentMarker == MarkerData.GEONAMES) {
                    this.findViewById(R.id.txtTourName).setVisibility(View.GONE);
                    this.txtTourName.setVisibility(View.GONE);
                }
                linearLayoutWiki.setVisibility(View.VISIBLE);
                relativeLayoutTapMedia.setVisibility(View.VISIBLE);
                imgWiki.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            //Clear the tapForMedia text when there is no media
            if(locationData.getPageNumbers().compareTo("")>0 || locationData.getEText().length()>0 || !locationData.getUrl().equals("")){

            }else{
                tapForMedia.setText(" ");
            }


            // An empty phone string hides both the label and the number. Otherwise the number is
            // shown through nData, which title-cases it.
            if (locationData.getPhone().compareTo("") != 0) {
                txtPhoneNumber.setText(nData(locationData.getPhone()));
            } else {
                findViewById(R.id.label_phone).setVisibility(View.GONE);
                txtPhoneNumber.setVisibility(View.GONE);
            }
            this.txtCategoryDeal.setText(infoTextCategory.toString());
            // The deal section appears only when a tour is known and poiTypeDescription maps the
            // location's type to "business". The tour owner sees the new-deal button at once, and
            // backgroundGetBusinessDeal then chooses between the deal fragment and the pending
            // list.
            if (auxTour != null && poiTypeDescription(locationData.getPoiType()).compareTo("business") == 0) {
                new backgroundGetBusinessDeal().execute();
                if (auxTour.getUid().compareTo(user.getUid()) == 0)
                    setupNewDeal(true);
            } else {
                setupDeal(false);
                setupPendingDeals(false);
                setupNewDeal(false);
            }

            // Created here but used only by updateTourList after a successful delete. When the
            // recalculation finishes, the callback sends the user back to MainContainerActivity.
            this.onGetTourDistance = new CalculateTourDistance.OnGetTourDistance() {
                @Override
                public void onDistanceReady() {
                    //Update the main UI and go back to main container
                    Intent intent = new Intent(LocationDataDetailActivity.this, MainContainerActivity.class);
                    intent.putExtra("LOCATION_TO_DELETE", LocationDataDetailActivity.DELETE_LOCATION_CODE);
                    startActivity(intent);
                    finish();
                }
            };

            postLocationFacebook();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null", so the log call cannot
            // throw.
            Log.e("LAND.LocationDetail", String.valueOf(e.getMessage()));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the websocket URI failed to parse, because connectWebSocket then returns
        // before creating a client.
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }

    /**
     * Runs after the server confirms a delete. With a current tour, every entry whose id matches
     * is removed from the application's tour, and navigation waits for CalculateTourDistance to
     * call onGetTourDistance. Without one, the screen navigates back straight away.
     */
    private void updateTourList() {
        if (this.currentTour != null) {
            //Proceed to edit the array of LocationData
            for (int i = 0; i < application.getCurrentTour().getLocationData().size(); i++) {
                if (application.getCurrentTour().getLocationData().get(i).getId().equals(this.locationData.getId())) {
                    application.getCurrentTour().getLocationData().remove(i);
                }
            }

            //If the current Tour is in use then: Recalculate the Tour distance
            new CalculateTourDistance(onGetTourDistance).execute(this.currentTour);

        } else {
            //Update the main UI and go back to main container
            Intent intent = new Intent(this, MainContainerActivity.class);
            intent.putExtra("LOCATION_TO_DELETE", LocationDataDetailActivity.DELETE_LOCATION_CODE);
            startActivity(intent);
            finish();
        }

    }

    /**
     * The description goes to the summary view, and the address line is always added, showing "[No
     * Data]" when it is empty. The video line is added only when it is non-empty. The text is
     * shown now and shown again when backgroundDistance appends the distance lines.
     */
    private void setupSummary() {
        summaryTextView.setText(nData(locationData.getDescription()) + "\r\n");

        infoText.append("\r\n").append(nData(this.locationData.getAddress()));

        if (this.locationData.getYoutubeUrl().length() > 0) {
            infoText.append("\r\n").append(nData(this.locationData.getYoutubeUrl()));
        }
        new backgroundDistance().execute();

        infoTextView.setText(infoText.toString());


    }

    /**
     * Only looks up views. Listeners and visibility are set by onCreate and the deal methods
     * afterwards.
     */
    private void setupComponents() {
        this.toolbar = findViewById(R.id.toolbar);
        this.imageViewBackdrop = findViewById(R.id.backdrop);
        summaryTextView = findViewById(R.id.summary);
        infoTextView = findViewById(R.id.info);

        this.txtTourName = findViewById(R.id.txtTourName);
        this.txtGetDirection = findViewById(R.id.distanceToLoc);
        this.txtViewOnMap = findViewById(R.id.viewOnMap);
        this.imgWiki = findViewById(R.id.btnWiki);
        this.imgOpenBook = findViewById(R.id.image_open_book);
        this.recyclerViewPendingDeals = findViewById(R.id.recyclerviewPendingDeals);
        this.txtCategory = findViewById(R.id.text_category);
        this.txtCategoryDeal = findViewById(R.id.txtCategoryInfo_deal);
        this.txtPhoneNumber = findViewById(R.id.text_phone);
        this.linearLayoutEbook = findViewById(R.id.linear_layout_ebook);
        this.linearLayoutWiki = findViewById(R.id.linear_layout_wiki);
        this.relativeLayoutTapMedia = findViewById(R.id.relative_layout_tapmedia);
        this.tapForMedia = findViewById(R.id.tapForMedia);
    }

    public void setupDeal(boolean isForCurrentTour) {
    }

    /**
     * Replaces whatever fragment is in the deal container. deal can still be null here when the
     * server returned no deal.
     */
    public void loadDealFragment() {
        this.dealFragment = DealFragment.newInstance(this.locationData,this.deal);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentDealContainer, dealFragment);
        fragmentTransaction.commit();
    }

    /**
     * The listener is attached even when the button is hidden, so later calls only need to toggle
     * visibility. The button opens CreateDealActivity for this location.
     */
    public void setupNewDeal(boolean isForCurrentTour) {
        View btnNewDeal = findViewById(R.id.button_new_deal);
        btnNewDeal.setVisibility(isForCurrentTour ? View.VISIBLE : View.GONE);
        btnNewDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocationDataDetailActivity.this, CreateDealActivity.class).putExtra("LOCATION", locationData));
            }
        });
    }

    public void postLocationFacebook() {
        ShareLinkContent postingLink = new ShareLinkContent.Builder()
                .setContentUrl(getLocationUri())
                .setContentTitle(locationData.getTitle())
                .setImageUrl(Uri.parse("https://api.app.example/api/upload/"+locationData.getImageName()))
                .setContentDescription(locationData.getDescription())
                .build();
    }

    /**
     * Uses the location's URL when present, or else the land_url string resource.
     */
    public Uri getLocationUri() {
        Uri postedUri;
        if (locationData.getUrl().compareTo("") == 0)
            postedUri = Uri.parse(getResources().getString(R.string.land_url));
        else
            postedUri = Uri.parse(locationData.getUrl());
        return postedUri;

    }

    /**
     * An empty string becomes "[No Data]" and anything else is title-cased by StringUtils. A null
     * argument throws at equals, which inside onCreate closes the screen through the outer catch.
     */
    private String nData(String data) {
        if (data.equals("")) {

            return "[No Data]";
        } else {

            return StringUtils.toTitleCase(data);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes back. Edit opens CreateLocationActivity for a result. Delete asks for
        // confirmation before the background delete runs.
        switch (id) {
            //When the back button is tapped Go back to the Tour Details Activities
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.toolbar_edit:
                Intent editIntent = new Intent(this, CreateLocationActivity.class);
                editIntent.putExtra("LOCATION_TO_EDIT", locationData);
                editIntent.putExtra("TOUR", auxTour);
                startActivityForResult(editIntent, EDIT_LOCATION_CODE);
                return true;

            case R.id.toolbar_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // setCancelable(false) means the dialog closes only through Yes or No. Yes starts
                // backgroundDeleteLocation, whose result decides whether updateTourList runs.
                builder.setTitle("Delete Location")
                        .setIcon(android.R.drawable.ic_delete)
                        .setCancelable(false)
                        .setMessage("Are you sure do you want to proceed?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Delete the current location data through the API
                                new backgroundDeleteLocation().execute();
                            }

                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit and delete menu appears only when the current user's uid equals the location's
        // owner. It needs user to be non-null.
        if (this.user.getUid().compareTo(locationData.getUser()) == 0) {
            getMenuInflater().inflate(R.menu.toolbar_location_actions, menu);
        }
        return true;
    }

    //Method must listen to the activity result of the button press for editing a location
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Opens a new instance of this screen carrying only LOCATION_TO_DISPLAY. The new instance
        // has no TOUR, MARKER or CURRENT_LOCATION extras, so it falls back to the application's
        // current tour and last known location.
        if (requestCode == LocationDataDetailActivity.EDIT_LOCATION_CODE) {
            LocationData newLocationData = (LocationData) data.getSerializableExtra("LOCATION_TO_DISPLAY");

            //Re-create the activity with the returned data
            Intent intent = new Intent(this, LocationDataDetailActivity.class);
            intent.putExtra("LOCATION_TO_DISPLAY", newLocationData);
            startActivity(intent);

            // The new screen is started whatever the result, and the toast is added only when the
            // edit was cancelled.
            if (resultCode == RESULT_CANCELED) {
                //If this is invoked the new title for the location was not updated and the update failed
                Toast.makeText(this, "Impossible to update location", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears Glide's request on the backdrop and its memory cache, then deletes every file in its
     * photo cache directory. Any exception is swallowed, so a failure here leaves the cache partly
     * cleared.
     */
    public void clearCache() {
        try {
            Glide.clear(imageViewBackdrop);
            Glide.get(this).clearMemory();
            File photoDir = Glide.getPhotoCacheDir(this);
            if (photoDir.isDirectory()) {
                File[] children = photoDir.listFiles();
                for (File child : children) {
                    child.delete();

                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Hours are miles divided by WALKING_SPEED. Below one hour the value is turned into minutes:
     * 1.6 miles gives 0.5 hours and then 30, with " min" appended. A distance of zero or less
     * returns "", which nData shows as "[No Data]".
     */
    public String calcMinWalkingTime(Double distanceInMiles) {
        String convTime = "";
        if (distanceInMiles > 0) {
            Double minimumDistWTime = (distanceInMiles / WALKING_SPEED);
            if (minimumDistWTime < 1) {
                minimumDistWTime *= 60;
                convTime = (Convert.roundTo2Decimals(minimumDistWTime) + " min");
            } else {
                convTime = (Convert.roundTo2Decimals(minimumDistWTime) + " hour");
            }

        }
        return convTime;
    }

    /**
     * Same as calcMinWalkingTime with the time doubled: 1.2 miles gives 0.75 hours, shown as 45
     * min, and 1.6 miles gives exactly 1.0, which takes the hour branch.
     */
    public String calcMaxWalkingTime(Double distanceInMiles) {
        String convTime = "";
        if (distanceInMiles > 0) {
            Double maximumDistWTime = (distanceInMiles / WALKING_SPEED) * 2;
            if (maximumDistWTime < 1) {
                maximumDistWTime *= 60;
                convTime = (Convert.roundTo2Decimals(maximumDistWTime) + " min");
            } else {
                convTime = (Convert.roundTo2Decimals(maximumDistWTime) + " hour");
            }
        }
        return convTime;
    }

    @Override
    public void onPendingDealSelected(Deal deal) {
        Intent intent = new Intent(this, DealDetailsActivity.class);
        intent.putExtra("LOCATION", this.locationData);
        intent.putExtra("DEAL", deal);
        startActivity(intent);
    }

    /**
     * Only toggles the pending-deals card. The list contents are set in backgroundPendingDeals.
     */
    public void setupPendingDeals(boolean show) {
        CardView cardViewDeal = findViewById(R.id.cardViewPendingDeals);
        if (show) {
            cardViewDeal.setVisibility(View.VISIBLE);
        } else {
            cardViewDeal.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the websocket_url string resource. If it is not a valid URI the error is printed and
     * no client is created. Client callbacks run off the UI thread, which is why onMessage
     * switches to runOnUiThread before touching deal or the vibrator.
     */
    private void connectWebSocket() {
        URI uri;
        try {
            uri = new URI(getString(R.string.websocket_url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Log.i(LocationDataDetailActivity.WEBSOCKET_TAG, "Opened");
            }

            @Override
            public void onMessage(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Vibrate and acknowledge when the message names the current deal
                        if (deal != null && message.equals(String.valueOf(deal.getUid()))) {
                            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(3000);
                            webSocketClient.send(deal.getUid() + "OK");
                        }
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(LocationDataDetailActivity.WEBSOCKET_TAG, "Closed " + reason);
            }

            @Override
            public void onError(Exception e) {
                Log.i(LocationDataDetailActivity.WEBSOCKET_TAG, "Error " + e.getMessage());
            }
        };
        webSocketClient.connect();
    }

    /**
     * 1 maps to "business", and 0 or any other value maps to "feature".
     */
    private String poiTypeDescription(int poiType) {
        switch (poiType) {
            case 1:
                return "business";
            case 0:
            default:
                return "feature";
        }
    }

    /**
     * Calls the delete endpoint for this location on a worker thread. The result is handled on the
     * UI thread, where only true leads to updateTourList.
     */
    private class backgroundDeleteLocation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return deleteLocation(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            showDeleteResult(aBoolean);
        }

        protected Boolean deleteLocation(String... params) {
            LocationDataResource locationDataResource = new LocationDataResource();
            return locationDataResource.deleteLocation(locationData.getId());
        }

        protected void showDeleteResult(Boolean aBoolean) {
            // A true result shows a toast and calls updateTourList, which leaves the screen. A
            // false result keeps the screen open so the user can retry.
            if (aBoolean) {
                // LocationData deleted
                Toast.makeText(LocationDataDetailActivity.this, "Location deleted!", Toast.LENGTH_LONG).show();
                updateTourList();
            } else {
                // LocationData delete failed.
                Toast.makeText(LocationDataDetailActivity.this, "Failed to delete. Please try again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Runs only when backgroundGetBusinessDeal rejects the location's deal. It fetches the pending
     * deals for this location.
     */
    private class backgroundPendingDeals extends AsyncTask<String, Void, List<Deal>> {
        @Override
        protected List<Deal> doInBackground(String... params) {
            return fetchPendingDeals(params);
        }

        @Override
        protected void onPostExecute(List<Deal> deals) {
            showPendingDeals(deals);
        }

        protected List<Deal> fetchPendingDeals(String... params) {
            DealResource dealResource = new DealResource();
            return dealResource.getPendingDeal(locationData.getId());
        }

        protected void showPendingDeals(List<Deal> pendingDeals) {
            // Null hides both the card and the new-deal button. An empty list hides the card and
            // shows the button. A non-empty list shows the card with the deals and hides the
            // button.
            if (pendingDeals != null) {
                if (pendingDeals.size() > 0) {
                    setupPendingDeals(true);
                    setupNewDeal(false);
                    recyclerViewPendingDeals.setLayoutManager(new LinearLayoutManager(LocationDataDetailActivity.this));
                    recyclerViewPendingDeals.setItemAnimator(new DefaultItemAnimator());
                    PendingDealsRecyclerViewAdapter pendingDealsRecyclerViewAdapter = new PendingDealsRecyclerViewAdapter(LocationDataDetailActivity.this, pendingDeals);
                    recyclerViewPendingDeals.setAdapter(pendingDealsRecyclerViewAdapter);
                } else {
                    setupPendingDeals(false);
                    setupNewDeal(true);
                }
            } else {
                Log.d("LAND.PendingDeals", "Hide");
                //hide the deals views
                setupPendingDeals(false);
                setupNewDeal(false);
            }
        }
    }

    /**
     * Fetches this location's deal. Its checks in showBusinessDeal decide between showing the deal
     * fragment and looking up pending deals.
     */
    private class backgroundGetBusinessDeal extends AsyncTask<String, Void, Deal> {
        @Override
        protected Deal doInBackground(String... params) {
            return fetchBusinessDeal(params);
        }

        @Override
        protected void onPostExecute(Deal deal) {
            showBusinessDeal(deal);
        }

        protected Deal fetchBusinessDeal(String... params) {
            DealResource dealResource = new DealResource();
            Deal deal = dealResource.getDeal(locationData.getId());
            return deal;
        }

        protected void showBusinessDeal(Deal deal) {
            if (deal != null) {
                Deal aDeal = deal;
                // A deal is shown only if active is "1", the expiry date is after now, and the
                // coupon count is above zero or is the literal "-1". For "-1", Integer.valueOf
                // gives -1 and the second check is what lets it pass. A count of "0" fails, and
                // pending deals are loaded.
                if (aDeal.getActive().compareTo("1") == 0 && Convert.toDateN(deal.getExpiry()).after(Calendar.getInstance().getTime())
                        && (Integer.valueOf(aDeal.getNumCoupons()) > 0 || aDeal.getNumCoupons().compareTo("-1") == 0)) {
                    setupPendingDeals(false);
                    setupNewDeal(false);
                    LocationDataDetailActivity.this.deal = aDeal;
                    loadDealFragment();
                } else {
                    setupDeal(false);
                    new backgroundPendingDeals().execute();
                }

            } else {
                // When no deal comes back, the fragment is still loaded, with this.deal left null.
                loadDealFragment();
            }
        }
    }
    /**
     * Asks the server for the distance from the user to this location and appends it to the info
     * text.
     */
    private class backgroundDistance extends AsyncTask<Void, Void, Double> {
        @Override
        protected Double doInBackground(Void... voids) {
            return fetchDistance(voids);
        }

        @Override
        protected void onPostExecute(Double distance) {
            showDistance(distance);
        }

        protected Double fetchDistance(Void... voids) {

            LocationDataResource locationDataResource = new LocationDataResource();
            // Prefers the CURRENT_LOCATION extra and then the application's last location. With
            // neither, it returns null and showDistance adds nothing.
            if (currentLocation != null) {
                return locationDataResource.getLocation(String.valueOf(currentLocation.latitude),String.valueOf(currentLocation.longitude),locationData.getId()).getDistance();

            } else if (application.getLastLocation() != null) {
                return locationDataResource.getLocation(String.valueOf(application.getLastLocation().latitude),String.valueOf(application.getLastLocation().longitude),locationData.getId()).getDistance();

            }
                return null;
        }

        protected void showDistance(Double distance) {
                if (distance != null) {
                    // For a distance of 1.6 this appends the rounded distance with " Miles", a
                    // minimum of 30 min and a maximum that takes the hour branch at exactly 1.0
                    // hour, then shows the whole buffer again.
                    infoText.append("\r\nDistance From You: ").append(nData(Convert.roundTo2Decimals(distance))).append(" Miles");

                    infoText.append("\r\nEstimate Walking Time (min): ").append(nData(calcMinWalkingTime(distance)));

                    infoText.append("\r\nEstimate Walking Time (max): ").append(nData(calcMaxWalkingTime(distance)));

                    infoTextView.setText(infoText.toString());
                }
            }

    }
}
