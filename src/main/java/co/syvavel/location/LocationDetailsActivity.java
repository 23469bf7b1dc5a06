/*
 * Shows one tour location: its title, description, backdrop image, CSR banner, media links, the
 * user's distance from it and any active deal. The location, the user's position and the tour
 * arrive as intent extras. A LocationViewModel supplies the distance and media links through
 * LiveData, and each distance update redraws the distance text, may open the QR panel inside the
 * geofence, and refreshes the deal. Revealing the code opens a WebSocket and writes a QR image
 * that encodes the location and deal ids; the socket's reply then reports whether the deal was
 * redeemed or discarded. The deal field stays null unless the location's deal is active and
 * unexpired.
 */
package co.syvavel.location;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.QRCode.QRCodeUtil;
import co.syvavel.R;
import co.syvavel.activities.ProcessDealActivity;
import co.syvavel.activities.StreetViewActivity;
import co.syvavel.adapters.MediaContentRecyclerViewAdapter;
import co.syvavel.common.customviews.CSRBanner;
import co.syvavel.csr.CsrFormActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.MediaLink;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.Environment;
import co.syvavel.fragments.DealDialogFragment;
import co.syvavel.interfaces.OnLocationDetailsChange;
import co.syvavel.interfaces.OnMediaLinkListener;
import co.syvavel.utils.Convert;
import co.syvavel.utils.DateUtils;
import co.syvavel.utils.IOUtils;
import co.syvavel.utils.IntentUtils;
import co.syvavel.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDetailsActivity extends AppCompatActivity implements OnLocationDetailsChange
        , OnMediaLinkListener {

    /**
     * Keys for the intent extras read in onCreate and for the tour passed on to the CSR form.
     */
    private static final String LOCATION_CURRENT_DATA_TAG = "LOCATION_CURRENT_DATA";
    private static final String LOCATION_DATA_TAG = "LOCATION_DATA";
    private static final String TOUR_TAG = "TOUR";
    private static final String CSR_TAG = "TOUR_TO_CSR";
    private MediaContentRecyclerViewAdapter mediaAdapter;
    private Location mCurrentLocation;
    private LocationData locationData;
    private Tour tour;
    private String downloadUrlPdf;
    private User user;
    private String shareUrl;
    private Deal deal;
    @BindView(R.id.linear_layout_qr_code)
    LinearLayout linearLayoutQRCode;
    @BindView(R.id.txtTitleLocation)
    TextView txtTitleLocation;
    @BindView(R.id.txtExpiryDate)
    TextView txtExpiryDate;
    @BindView(R.id.txtDealDescription)
    TextView txtDealDescription;
    @BindView(R.id.textLocationDescription)
    TextView textLocationDescription;
    @BindView(R.id.recyclerViewMediaDetails)
    RecyclerView recyclerViewMediaLink;
    @BindView(R.id.street_view)
    LinearLayout streetView;
    @BindView(R.id.linearLayoutDistance)
    LinearLayout linearLayoutDistance;
    @BindView(R.id.linearLayoutDeal)
    LinearLayout linearLayoutDeal;
    @BindView(R.id.textDistance)
    TextView txtDistance;
    @BindView(R.id.textReveal)
    TextView txtRevealQRCode;
    @BindView(R.id.linearLayoutReveal)
    LinearLayout linearLayoutReveal;
    @BindView(R.id.imageQrCode)
    ImageView imgQRCode;
    @BindView(R.id.imageBackgrounLocation)
    ImageView imgLocationBackdrop;
    @BindView(R.id.csrBanner)
    CSRBanner csrBanner;
    private static int GEOFENCE_BOUNDARY_METERS = 25; // Geofence radius in meters
    /**
     * Each connectWebSocket call replaces this client, and only the latest one is closed in
     * onDestroy.
     */
    private WebSocketClient webSocketClient;
    private Vibrator vibrator;
    private LocationViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_details);
        // Binding must happen before any view field is used, since every @BindView field is null
        // until then.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // locationData is dereferenced throughout without a null check, so the LOCATION_DATA extra
        // must be present.
        this.locationData = (LocationData) intent.getSerializableExtra(LOCATION_DATA_TAG);
        this.mCurrentLocation = (Location) intent.getParcelableExtra(LOCATION_CURRENT_DATA_TAG);
        this.tour = (Tour) intent.getSerializableExtra(TOUR_TAG);
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //Get data
        viewModel = ViewModelProviders.of(this).get(LocationViewModel.class);
        // Every distance update, whatever its source, passes through this observer, and null
        // values are ignored.
        viewModel.getDistance().observe(this, new Observer<Double>() {
            @Override
            public void onChanged(@Nullable Double distance) {
                if(distance != null){
                    setTextDistance(distance);
                    showQRCode(distance);
                    updateDealInfo();
                }
            }
        });

        // The distance from the location the card passed in feeds the observer above.
        if(mCurrentLocation != null) {
            viewModel.getDistanceFrom(mCurrentLocation, locationData.getId()).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(@Nullable Double distance) {
                    viewModel.getDistance().setValue(distance);
                }
            });
        }

        // The application object is cast to Land to read the signed-in user, which the media-link
        // observer later uses for the owner check.
        user = ((Land)getApplicationContext()).getCurrentUser();
        getMediaLinks();
        // setupComponents installs a reveal listener that checks for a deal; updateDealInfo
        // replaces it once a deal is kept.
        setupComponents();
        // The location's deal is offered while it is active and not expired.
        Deal locationDeal = locationData.getDeal();
        // When any check fails, deal stays null, so the deal panel stays hidden and a reveal click
        // does nothing.
        if (locationDeal != null && locationDeal.isActive() && DateUtils.isAfterCurrentDate(locationDeal.getExpiry())) {
            deal = locationDeal;
            updateDealInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the socket stops redemption replies from reaching a destroyed activity.
        if (webSocketClient != null) webSocketClient.close();
        // Recycling the media rows releases their video players.
        recyclerViewMediaLink.setAdapter(null);
    }

    public void setupComponents() {
        // String.valueOf turns a null title into the text "null" instead of throwing, which is
        // then shown as "NULL".
        this.txtTitleLocation.setText(String.valueOf(locationData.getTitle()).toUpperCase());
        this.textLocationDescription.setText(locationData.getDescription());
        // Only POI type 1 shows the CSR banner with the location's CSR value; every other type
        // hides the banner.
        if(locationData.getPoiType() == 1){
            this.csrBanner.setCSRValue(locationData.getCsr());
        } else {
            this.csrBanner.setVisibility(View.GONE);
        }

        if (this.locationData.getImageName() != null && this.locationData.getImageName().compareTo("") != 0) {
            // The image name is appended to the uploads base URL, and Glide loads the result
            // scaled to fit the backdrop.
            Glide.with(this)
                    .load("https://api.roamer.example/uploads/" + this.locationData.getImageName())
                    .fitCenter()
                    .into(this.imgLocationBackdrop);
        }

        //Hide the street view button if it is not enable.
        if (!locationData.isStreetviewEnable()) {
            streetView.setVisibility(View.GONE);
        }

        // The socket is opened before the code is drawn so a redemption reply can arrive. Each
        // click creates a new client and replaces the field. Without a deal there is no code.
        txtRevealQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deal != null) {
                    connectWebSocket();
                    generateQRCode();
                }
            }
        });
    }

    @OnClick(R.id.fl_det_location_back)
    public void onClickBackButton() {
        finish();
    }

    @OnClick(R.id.directions)
    public void onViewDirectionsClicked() {
        // Without a known current position, the click is ignored.
        if (mCurrentLocation != null) {
            // Locale.ENGLISH keeps a dot as the decimal separator in %f, which prints six
            // decimals, so 45.5 becomes 45.500000.
            String uri = String.format(Locale.ENGLISH,
                    "google.navigation:q=%f,%f",
                    locationData.getLocation().latitude,
                    locationData.getLocation().longitude
            );
            Intent dirIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Setting the package means only the maps app named by that resource can handle the
            // navigation URI.
            dirIntent.setPackage(getString(R.string.google_maps_package_name));
            startActivity(dirIntent);
        }
    }

    @OnClick(R.id.share_location)
    public void onShareLocationClicked() {
        shareTour();
    }


    @OnClick(R.id.street_view)
    public void onStreetViewClicked() {
        Intent intent = new Intent(LocationDetailsActivity.this, StreetViewActivity.class);
        intent.putExtra("LOC_STREET_VIEW", this.locationData.getLocation());
        intent.putExtra("LOC_TITLE", this.locationData.getTitle());
        startActivity(intent);
    }

    @OnClick(R.id.csrBanner)
    public void onCsrBanerClicked(){
        Intent intent = new Intent(LocationDetailsActivity.this, CsrFormActivity.class);
        // The CSR form receives the tour, this location and a flag marking that it was opened from
        // the location card.
        Bundle bundle = new Bundle();
        bundle.putSerializable(CSR_TAG, this.tour);
        bundle.putSerializable("LOCATION_CSR", this.locationData);
        bundle.putSerializable("CSR_FROM_CARD", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void connectWebSocket() {
        URI uri;
        try {
            // The endpoint is the websocket URL resource followed directly by the API key
            // resource. If the result is not a valid URI, no client is created and the field keeps
            // its previous value.
            uri = new URI(getString(R.string.websocket_url) + getString(R.string.websocket_apikey));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Log.i("Websocket", "Opened");

            }

            @Override
            public void onMessage(String s) {
                final String message = s;
                // Messages arrive on the socket's own thread, so the handling is posted to the UI
                // thread before any dialog is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replies are matched against the deal uid plus a suffix, ignoring case.
                        // For uid 42, "42OK" vibrates for 3000 ms and shows the REDEEMED dialog,
                        // "42NOK" shows DISCARDED, and any other text is ignored.
                        if (deal != null && message.equalsIgnoreCase(String.valueOf(deal.getUid()).concat("OK"))) {
                            vibrator.vibrate(3000);
                            new DealDialogFragment().show(getFragmentManager(), "REDEEMED");
                        } else if(message.equalsIgnoreCase(String.valueOf(deal.getUid()).concat("NOK"))) {
                            new DealDialogFragment().show(getFragmentManager(), "DISCARDED");
                        }
                    }
                });
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                Log.i("Websocket", "Closed " + s);
            }

            @Override
            public void onError(Exception e) {
                Log.i("Websocket", "Error " + e.getMessage());
            }
        };
        // connect returns immediately and the handshake continues in the background.
        webSocketClient.connect();
    }

    public void generateQRCode() {
        String imagePath = null;

        // The millisecond timestamp in the name gives each reveal its own file under the app's
        // file root.
        imagePath = IOUtils.getFileRoot(this) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";


        // The image encodes the JSON from createEmbeddedJson at 150 by 150 pixels. It needs a
        // non-null deal for its id, and if writing the image fails, nothing on screen changes.
        if (QRCodeUtil.createQRImage(createEmbeddedJson(locationData.getId(), String.valueOf(deal.getId())),
                150, 150,  imagePath)) {

            // Create runnable for posting
            final String finalImagePath = imagePath;
            // The extra thread only posts back to the UI thread, where decoding the file and
            // updating the views take place.
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imgQRCode.setImageBitmap(BitmapFactory.decodeFile(finalImagePath));
                            // Once the image is visible, showQRCode no longer reopens the QR panel
                            // on later distance updates.
                            imgQRCode.setVisibility(View.VISIBLE);
                            linearLayoutQRCode.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }
    }

    public void updateDealInfo() {
        if(this.deal != null){
            linearLayoutDeal.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter;
            // These defaults remain when the expiry cannot be parsed, which gives the text " 1 1".
            int year = 1, day = 1;
            String month = "";

            formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // The returned Date is discarded; the fields are read from the formatter's
                // calendar, which parse leaves set to the parsed date.
                formatter.parse(this.deal.getExpiry());
                Calendar calendar = formatter.getCalendar();
                year = calendar.get(Calendar.YEAR);
                // %tB prints the full month name, so an expiry on the 5th of March shows as "March
                // 5" followed by the year.
                month = String.format(Locale.CANADA, "%tB", formatter.getCalendar());
                day = formatter.getCalendar().get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            txtExpiryDate.setText(deal.getExpiry());
            txtExpiryDate.setText(month + " " + day + " " + year);
            txtDealDescription.setText(deal.getDescription());

            // This replaces the setupComponents listener with one that skips the deal check, which
            // holds here because deal is non-null. The listener is reinstalled on every distance
            // update.
            txtRevealQRCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectWebSocket();
                    generateQRCode();
                }
            });
        }
    }

    /**
     * Builds the QR payload; for example, ids "L1" and "7" give {"locationId":"L1","dealId":"7"}.
     * If a put fails, the keys added so far are still returned.
     */
    public String createEmbeddedJson(String locationId, String dealId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationId", locationId);
            jsonObject.put("dealId", dealId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void setTextDistance(double distance) {
        String unit = "m";

        // Values of 1000 m and more are shown in kilometres, so 1500 becomes 1.5 Km while 999
        // stays 999 m.
        if (distance >= 1000.0) {
            distance = distance / 1000.0;
            unit = "Km";
        }

        // The placeholders are substituted by plain text replacement, so the resource must contain
        // {DISTANCE} and {UNIT} literally.
        this.txtDistance.setText(getString(R.string.distance_from_location_message)
                .replace("{DISTANCE}", Convert.roundTo2Decimals(distance))
                .replace("{UNIT}", unit));
    }

    private void showQRCode(double distance) {
        // At or within 25 m, and only while no code image is showing, the QR panel replaces the
        // distance and reveal rows. At 20 m the panel appears; at 30 m nothing changes.
        if (distance <= GEOFENCE_BOUNDARY_METERS && imgQRCode.getVisibility() != View.VISIBLE) {
            linearLayoutQRCode.setVisibility(View.VISIBLE);
            linearLayoutDistance.setVisibility(View.GONE);
            linearLayoutReveal.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a notification that opens ProcessDealActivity when tapped; the fixed id 1 makes a
     * repeat call replace the earlier notification rather than add another.
     */
    public void sendNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_land)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_land))
                        .setContentTitle("ROAMER: Reedem Offer!")
                        .setContentText(locationData.getTitle());
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, ProcessDealActivity.class);
        // Request code 0 with no flags returns any matching existing PendingIntent unchanged.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);
        // mID allows you to update the notification later on.
        mNotificationManager.notify(1, mBuilder.build());
    }

    private void getMediaLinks(){
        // Each emission builds a new adapter, so the list is replaced rather than merged. The
        // owner flag from tour.isOwner needs both the tour extra and the current user to be set.
        viewModel.mediaLinks.observe(this, new Observer<List<MediaLink>>() {
            @Override
            public void onChanged(@Nullable List<MediaLink> mediaLinks) {
                if(mediaLinks != null){
                    mediaAdapter = new MediaContentRecyclerViewAdapter(getContext(),
                            mediaLinks,
                            tour.isOwner(user.getUid()));
                    recyclerViewMediaLink.setAdapter(mediaAdapter);
                    recyclerViewMediaLink.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerViewMediaLink.setItemAnimator(new DefaultItemAnimator());
                }
            }
        });
        // Hands the location id to the view model, whose media-link LiveData feeds the observer
        // above.
        viewModel.setMediaLinks(locationData.getId());
    }

    @Override
    public void onLocationDetailsRetract() {

    }

    @Override
    public void onLocationDetailsExpand() {

    }

    @Override
    public int getExpandControl() {
        // Always 0; the expand and retract callbacks above do nothing on this screen.
        return 0;
    }

    @Override
    public void shareTour() {
        // The share link is the share_tour_url resource with the tour id appended.
        this.shareUrl = this.getResources().getString(R.string.share_tour_url) + this.tour.getId();
        IntentUtils.shareTourIntent(this, this.tour.getTitle(), this.shareUrl);
    }

    @Override
    public void onMediaLinkItemClicked(MediaLink mediaLink) {
        // The URL is opened by whichever app handles ACTION_VIEW for it, with no scheme check.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(mediaLink.getUrl())));
    }

    @Override
    public void onMediaLinkItemLongPressed(MediaLink mediaLink) {
    }

    @Override
    public void onLinkMediaItemClicked(MediaLink mediaLink) {
        String webAddress;
        String videoLink = mediaLink.getUrl();

        //Check environment and set link
        if(Land.getEnvironment() == Environment.Production){
            this.downloadUrlPdf = getString(R.string.download_route_pdf_prod);
        } else {
            this.downloadUrlPdf = getString(R.string.download_route_pdf_stag);
        }
        String videoLinkHttp = videoLink;
        if(StringUtils.isPdfLink(mediaLink.getUrl())) {
            // Only links that StringUtils treats as PDFs get the base prepended; others are used
            // unchanged.
            videoLinkHttp = downloadUrlPdf + videoLink;
        }
        if (!videoLinkHttp.startsWith("http://") && !videoLinkHttp.startsWith("https://")) {
            webAddress = "http://" + mediaLink.getUrl();
        } else {
            webAddress = videoLinkHttp;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(webAddress));
        startActivity(intent);
    }

    private Context getContext(){
        // Returns the activity itself, which serves as the Context for the adapter and layout
        // manager.
        return this;
    }
}
