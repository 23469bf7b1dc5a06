/*
 * Shows one tour location as a card in a pager, with title, description, backdrop image, CSR
 * banner, deal, media links and the user's distance from the spot. Arguments packed by newInstance
 * are read back in onCreate; onCreateView binds and fills the views, and onViewCreated creates the
 * LocationViewModel and observes distance and media links. The host TourDetailActivity pushes
 * positions through setLastLocation from the moment onAttach registers the page until onDestroy
 * unregisters it. Each distance update refreshes the distance text, may open the QR panel within
 * the geofence, and refreshes deal info. Revealing the code opens a WebSocket whose OK or NOK
 * reply for the deal's uid shows a dialog, and writes a QR image holding the location and deal
 * ids.
 */
package co.syvavel.location;

import android.app.Activity;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.QRCode.QRCodeUtil;
import co.syvavel.R;
import co.syvavel.activities.ProcessDealActivity;
import co.syvavel.activities.StreetViewActivity;
import co.syvavel.adapters.MediaLinkRecyclerViewAdapter;
import co.syvavel.common.customviews.CSRBanner;
import co.syvavel.csr.CsrFormActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.MediaLink;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.fragments.DealDialogFragment;
import co.syvavel.implementations.RelativeLayoutCarousel;
import co.syvavel.interfaces.OnLocationDetailsChange;
import co.syvavel.interfaces.OnMediaLinkListener;
import co.syvavel.tour.TourDetailActivity;
import co.syvavel.utils.Convert;
import co.syvavel.utils.IOUtils;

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

/**
 * The host activity must be both an OnLocationDetailsChange and a TourDetailActivity, since
 * onCreate, onAttach, onDestroy and cardCollapseExpand cast it to each; any other host fails with
 * a ClassCastException.
 */
public class LocationDataFragmentPage extends Fragment implements OnMediaLinkListener, TourDetailActivity.TourDetailsCallback {
    private static final String CSR_TAG = "TOUR_TO_CSR";
    private static final String TOUR_TAG = "TOUR";
    private static final String SCALE_TAG = "SCALE";
    /**
     * Threshold in meters used by showQRCode: a distance of 25.0 opens the QR panel, while 25.1
     * does not.
     */
    private static int GEOFENCE_BOUNDARY_METERS = 25;
    /**
     * Carousel scale passed through the arguments and applied to the card in setupComponents.
     */
    private float scale;

    private static final String LOCATION_DATA_TAG = "LOCATION_DATA";
    private static final String LOCATION_CURRENT_DATA_TAG = "LOCATION_CURRENT_DATA";
    /**
     * These two fields are set by the view binding; every other view field is found by id in
     * initComponents.
     */
    @BindView(R.id.text_view_street_view) TextView txtViewOnStreetview;
    @BindView(R.id.csrBanner) CSRBanner csrBanner;
    private TextView txtExpiryDate;
    private TextView txtDescription;
    private TextView txtDealDescription;
    private TextView txtDistance;
    private TextView txtTitle;
    private TextView txtRevealQRCode;
    private LinearLayout linearLayoutDeal;
    private LinearLayout linearLayoutQRCode;
    private LinearLayout linearLayoutDistance;
    private LinearLayout linearLayoutReveal;
    private LinearLayout linearLayoutLocationDetails;
    private LinearLayout linearLayoutLocDescription;
    private RecyclerView recyclerViewMediaLink;

    private ImageView imgLocationBackdrop;
    private ImageView imgQRCode;
    private FloatingActionButton fabLocationDetails;
    private LocationData locationData;
    private RelativeLayoutCarousel relativeLayoutCarousel;
    private ViewPager viewPager;
    private OnLocationDetailsChange listener;

    /**
     * Last position pushed by the activity. It stays null until the first push, and while null the
     * directions click does nothing; it is passed as is to the details screen.
     */
    private Location mCurrentLocation;
    private Tour tour;
    /**
     * Tells cardCollapseExpand which way to go: false opens the details screen, true collapses the
     * card in place.
     */
    private boolean expandedControl;
    /**
     * Set only when showDeal accepts a deal. The reveal listener from setupComponents does nothing
     * while this is null.
     */
    private Deal deal;
    private WebSocketClient webSocketClient;
    private LocationViewModel viewModel;
    private User user;
    private Vibrator vibrator;
    private MediaLinkRecyclerViewAdapter mediaAdapter;

    public LocationDataFragmentPage() { }

    /**
     * Pages must be created here, because onCreate reads the three arguments without checking that
     * a bundle exists.
     */
    public static LocationDataFragmentPage newInstance(Tour tour, LocationData locationData, float scale){
        Bundle bundle = new Bundle();
        bundle.putSerializable(TOUR_TAG, tour);
        bundle.putSerializable(LOCATION_DATA_TAG, locationData);
        bundle.putFloat(SCALE_TAG, scale);
        LocationDataFragmentPage fragmentPage = new LocationDataFragmentPage();
        fragmentPage.setArguments(bundle);
        return fragmentPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationData = (LocationData) getArguments().getSerializable(LOCATION_DATA_TAG);
        scale = getArguments().getFloat(SCALE_TAG);
        tour = (Tour)getArguments().getSerializable(TOUR_TAG);
        // The activity reference is kept for share, expand-control and retract calls.
        listener = (OnLocationDetailsChange) getActivity();
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager attaches the view itself, so it is inflated with attachToRoot set to false.
        View view      =  inflater.inflate(R.layout.carousel_item_fragment, container, false);
        // Binding must come before setupComponents, which uses csrBanner and txtViewOnStreetview.
        ButterKnife.bind(this, view);
        initComponents(view);
        setupComponents();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model exists only from here on. A setLastLocation call made earlier just stores
        // the position, which is why it is replayed at the end of this method.
        viewModel = ViewModelProviders.of(this).get(LocationViewModel.class);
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
        // The current user must be set before getMediaLinks, whose adapter asks the tour whether
        // this user's uid is an owner.
        user = ((Land)getContext().getApplicationContext()).getCurrentUser();
        // Must follow the view model assignment, since it observes viewModel.mediaLinks.
        getMediaLinks();
        // Replays a position the activity delivered before the view model was ready.
        if(mCurrentLocation != null)
            setLastLocation(mCurrentLocation);
    }

    /**
     * All lookups must finish before setupComponents reads these fields.
     */
    public void initComponents(View view){
        txtTitle = view.findViewById(R.id.text_view_location);
        imgLocationBackdrop = view.findViewById(R.id.image_view_location);
        txtDescription =  view.findViewById(R.id.text_view_location_description);
        txtExpiryDate = view.findViewById(R.id.text_view_valid);
        txtDealDescription = view.findViewById(R.id.text_view_deal_description);
        txtDistance = view.findViewById(R.id.text_view_distance);
        txtRevealQRCode = view.findViewById(R.id.text_view_reveal);
        imgQRCode = view.findViewById(R.id.image_view_qr_code);
        fabLocationDetails = view.findViewById(R.id.fab_location_details);
        linearLayoutLocationDetails = view.findViewById(R.id.linear_layout_location_details);
        linearLayoutDeal = view.findViewById(R.id.linear_layout_deal);
        linearLayoutQRCode = view.findViewById(R.id.linear_layout_qr_code);
        linearLayoutDistance = view.findViewById(R.id.linear_layout_distance);
        linearLayoutReveal = view.findViewById(R.id.linear_layout_reveal);
        linearLayoutLocDescription =  view.findViewById(R.id.linear_layout_location_description);
        recyclerViewMediaLink = view.findViewById(R.id.recycler_view_media_link);
        relativeLayoutCarousel = view.findViewById(R.id.relative_layout_carousel);
    }

    public void setupComponents(){
        // String.valueOf turns a null title into "null", shown as "NULL".
        txtTitle.setText(String.valueOf(locationData.getTitle()).toUpperCase());
        txtDescription.setText(locationData.getDescription());
        // Only poiType 1 fills the banner; any other value hides it.
        if(locationData.getPoiType() == 1){
            /**
             * A CSR is associated with the POI.
             */
            csrBanner.setCSRValue(locationData.getCsr());
        } else {
            /**
             * A CSR is not associated with the POI.
             */
            csrBanner.setVisibility(View.GONE);
        }
        // The backdrop loads only when an image name is present and not empty, scaled to fit the
        // center of the view.
        if(locationData.getImageName() != null && locationData.getImageName().compareTo("") != 0)
            Glide.with(this).load("https://api.tourserver.example/uploads/" + locationData.getImageName()).fitCenter().into(imgLocationBackdrop);
        // The pager belongs to the activity layout; collapseViewLocationDetails resizes it.
        viewPager = getActivity().findViewById(R.id.view_pager_locations);
        /**
         * Reset scaling in case of a page swipe.
         */
        relativeLayoutCarousel.setScaleBoth(scale);
        if(locationData.isStreetviewEnable() == false)
            txtViewOnStreetview.setVisibility(View.GONE);
        // showDeal decides whether this.deal is set, and updateDealInfo fills the deal text only
        // when it is. Later calls to updateDealInfo replace the reveal listener set below with
        // their own.
        showDeal(locationData.getDeal());
        updateDealInfo();
        // The socket is opened before the QR image is written, so it is already connecting when
        // the code is shown. Without a deal there is no code to reveal.
        txtRevealQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deal != null) {
                    connectWebSocket();
                    generateQRCode();
                }
            }
        });
    }

    @OnClick(R.id.fab_location_details)
    public void onFabButtonClicked(){
        // Fab, title bar and backdrop all toggle the card the same way.
        cardCollapseExpand();
    }

    @OnClick(R.id.linear_layout_title)
    public void onTitleBarClicked(){
        cardCollapseExpand();
    }

    @OnClick(R.id.relative_layout_backdrop)
    public void onBackdropClicked(){
        cardCollapseExpand();
    }

    @OnClick(R.id.text_view_directions)
    public void onViewDirectionsClicked(){
        // The destination is formatted with Locale.ENGLISH so the decimal separator is a dot: a
        // location at 45.5, -73.6 gives "google.navigation:q=45.500000,-73.600000".
        if(mCurrentLocation != null){
            String map = String.format(Locale.ENGLISH,"google.navigation:q=%f,%f", locationData.getLocation().latitude, locationData.getLocation().longitude);
            Uri googleMapsUri = Uri.parse(map);
            Intent googleMaps = new Intent(Intent.ACTION_VIEW, googleMapsUri);
            // The intent is limited to the navigation app whose package name is held in a string
            // resource.
            googleMaps.setPackage(getString(R.string.google_maps_package_name));
            startActivity(googleMaps);
        }
    }

    @OnClick(R.id.text_view_share_location)
    public void onShareLocationClicked(){
        // Sharing is handled entirely by the host activity.
        listener.shareTour();
    }

    @OnClick(R.id.text_view_street_view)
    public void onStreetViewClicked(){
        Intent streetView = new Intent(getActivity(), StreetViewActivity.class);
        // The street view screen gets the location and its title under these two extra keys.
        streetView.putExtra("LOC_STREET_VIEW", locationData.getLocation());
        streetView.putExtra("LOC_TITLE", locationData.getTitle());
        startActivity(streetView);
    }

    @OnClick(R.id.csrBanner)
    public void onCsrBanerClicked(){
        /**
         * Open CSRFormActivity
         */
        Intent intentCsr = new Intent(getActivity(), CsrFormActivity.class);
        Bundle bundle = new Bundle();
        // The CSR form receives the tour, this location and CSR_FROM_CARD set to true.
        bundle.putSerializable(CSR_TAG, tour);
        bundle.putSerializable("LOCATION_CSR", locationData);
        bundle.putSerializable("CSR_FROM_CARD", Boolean.TRUE);
        intentCsr.putExtras(bundle);
        startActivity(intentCsr);
    }

    @Override
    public void onAttach(Context context) {//Callback to set the location object into the fragments
        super.onAttach(context);
        // Registration happens before onCreate, so a position can arrive before the view model
        // exists; setLastLocation handles that by checking viewModel.
        if(context instanceof Activity){
            ((TourDetailActivity)context).registerLocationUpdateListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((TourDetailActivity)getActivity()).unregisterLocationUpdateListener(this);
        if(webSocketClient !=null)
            webSocketClient.close();
    }

    /**
     * Opens the full details screen with the location, the current position (possibly null) and
     * the tour.
     */
    public void expandViewLocationDetails(){
        Intent intentLocation = new Intent(getActivity(), LocationDetailsActivity.class);
        intentLocation.putExtra(LOCATION_DATA_TAG, locationData);
        intentLocation.putExtra(LOCATION_CURRENT_DATA_TAG, mCurrentLocation);
        intentLocation.putExtra(TOUR_TAG, tour);
        startActivity(intentLocation);
    }

    private void showDeal(Deal deal){
        if(deal != null){
            // A deal is accepted only if it is active, its expiry is after now, and its coupon
            // count is above zero or exactly "-1" for unlimited. For example "5" and "-1" pass and
            // "0" fails; a count that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            if(deal.isActive()
                    && (Convert.toDateN(deal.getExpiry())).after(Calendar.getInstance().getTime()) &&
                    (Integer.valueOf(deal.getNumCoupons()) > 0 ||deal.getNumCoupons().compareTo("-1") == 0)){
                this.deal = deal;
                /**
                 * Show deal only when the deal is active, has a valid expiry date, and has a non-zero
                 * number of coupons or an unlimited number of coupons.
                 */
                linearLayoutDeal.setVisibility(View.VISIBLE);
            } else {
                linearLayoutDeal.setVisibility(View.GONE);
                this.deal = null;
            }
        }
        else {
            // With no deal, the section is hidden and the field cleared only if the section was
            // visible; otherwise both are left as they are.
            if(linearLayoutDeal.getVisibility() == View.VISIBLE) {
                linearLayoutDeal.setVisibility(View.GONE);
                this.deal = null;
            }
        }
    }

    public void collapseViewLocationDetails(){
        // Does nothing unless the card is expanded; it then hides the detail sections and restores
        // the QR icon on the fab.
        if(expandedControl == true) {
            expandedControl = false;
            linearLayoutLocationDetails.setVisibility(View.GONE);
            linearLayoutLocDescription.setVisibility(View.GONE);
            fabLocationDetails.setImageResource(R.drawable.ic_qr_code);
            // When the activity reports expand control 1, the pager is halved from its current
            // height, so 800 px becomes 400 px, and keeps its width.
            if(listener.getExpandControl() == 1) {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = viewPager.getHeight() / 2;
                layoutParams.width = viewPager.getWidth();
                viewPager.setLayoutParams(layoutParams);
            }
            listener.onLocationDetailsRetract();
        }
    }

    /**
     * Runs from setupComponents and on every distance update. With no deal it changes nothing,
     * leaving the section as showDeal set it.
     */
    public void updateDealInfo(){
        if(deal != null) {
            linearLayoutDeal.setVisibility(View.VISIBLE);
            // Parses the expiry as yyyy-MM-dd, then reads year, full month name (Locale.CANADA)
            // and unpadded day from the format's calendar, which now holds the parsed date. The
            // result is shown as "Month D YYYY". If parsing fails, the defaults leave the text as
            // " 1 1".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            int year = 1;
            int day = 1;
            String month = "";
            try {
                simpleDateFormat.parse(deal.getExpiry());
                year = simpleDateFormat.getCalendar().get(Calendar.YEAR);
                month = String.format(Locale.CANADA,"%tB", simpleDateFormat.getCalendar());
                day = simpleDateFormat.getCalendar().get(Calendar.DAY_OF_MONTH);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            txtExpiryDate.setText(deal.getExpiry());
            txtExpiryDate.setText(month.concat(" ").concat(String.valueOf(day)).concat(" ").concat(String.valueOf(year)));
            txtDealDescription.setText(deal.getDescription());

            // This listener has no deal check of its own; it is set only inside the deal branch,
            // and it replaces whichever reveal listener was set before.
            txtRevealQRCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    connectWebSocket();
                    generateQRCode();
                }
            });
        }
    }

    private void setTextDistance(Double distance){
        String outputUnit = "m";
        // Distances of 1000 m and up are shown in km, so 1534 becomes 1.534 with unit "Km", while
        // 999 stays in "m". The value then goes through Convert.roundTo2Decimals into the
        // {DISTANCE} and {UNIT} placeholders.
        if(distance >= 1000){
            distance /= 1000;
            outputUnit = "Km";
        }
       txtDistance.setText(getString(R.string.distance_from_location_message).replace("{DISTANCE}", Convert.roundTo2Decimals(distance)).replace("{UNIT}", outputUnit));
    }

   private void showQRCode(Double distance){
       /**
        * QR Code: Show only if the user is close enough to the location and the QR code is not already
        * visible.
        */
       if(distance <= GEOFENCE_BOUNDARY_METERS && imgQRCode.getVisibility() != View.VISIBLE){
           linearLayoutQRCode.setVisibility(View.VISIBLE);
           linearLayoutDistance.setVisibility(View.GONE);
           linearLayoutReveal.setVisibility(View.GONE);
       }
   }

    public void generateQRCode(){
        // The file name includes the current time in milliseconds, so each reveal writes a new
        // image under the IOUtils root.
        String pathfile = IOUtils.getFileRoot(getContext()) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        // Writes a 150 by 150 image whose payload is the JSON from createEmbeddedJson. It reads
        // deal.getId(), so deal must not be null here.
        boolean result = QRCodeUtil.createQRImage(createEmbeddedJson(locationData.getId(), String.valueOf(deal.getId())),150,150,pathfile);
        if(result){
            // The worker thread only posts back to the UI thread, where the file is decoded and
            // shown; getActivity must still be non-null when it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgQRCode.setImageBitmap(BitmapFactory.decodeFile(pathfile));
                            imgQRCode.setVisibility(View.VISIBLE);
                            linearLayoutQRCode.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Builds, for example, {"locationId":"12","dealId":"7"}; if put throws, the trace is printed
     * and the object is returned with whatever had been added.
     */
    public String createEmbeddedJson(String locationId, String dealId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationId", locationId);
            jsonObject.put("dealId", dealId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Uses notification id 1, so a newer notification replaces an older one; tapping it opens
     * ProcessDealActivity through a PendingIntent with request code 0 and no flags.
     */
    public void sendNotification(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.ic_land)
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_land))
                .setContentTitle("LAND: Reedem Offer!")
                .setContentText(locationData.getTitle());
        NotificationManager manager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, new Intent(getActivity(), ProcessDealActivity.class), 0);
        builder.setContentIntent(pendingIntent);
        manager.notify(1, builder.build());
    }

    private void connectWebSocket() {
        URI uri;
        try {
            // The endpoint is two string resources joined together. If the result is not a valid
            // URI, the error is printed and no client is created, but the caller still goes on to
            // generateQRCode.
            uri = new URI(getString(R.string.websocket_url) + getString(R.string.websocket_apikey));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Each call creates a new client and stores it in webSocketClient, replacing the earlier
        // reference.
        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i("Websocket", "Opened");
            }

            @Override
            public void onMessage(String message) {
                // Socket callbacks run off the UI thread, so the vibration and dialog are posted
                // to the activity.
                final String msg = message;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replies are compared without regard to case against the deal uid plus a
                        // suffix. For uid 42, "42OK" vibrates for 3 s and shows a dialog tagged
                        // REDEEMED, "42NOK" shows one tagged DISCARDED, and any other message is
                        // ignored.
                        if(deal != null && msg.equalsIgnoreCase(String.valueOf(deal.getUid()).concat("OK"))){
                            vibrator.vibrate(3000);
                            DealDialogFragment dealDialogFragment =  new DealDialogFragment();
                            dealDialogFragment.show(getActivity().getFragmentManager(), "REDEEMED");
                        } else {
                            if(msg.equalsIgnoreCase(String.valueOf(deal.getUid()).concat("NOK"))){
                                DealDialogFragment dealDialogFragment = new DealDialogFragment();
                                dealDialogFragment.show(getActivity().getFragmentManager(), "DISCARDED");
                            }
                        }
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i("Websocket", "Closed " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.i("Websocket", "Error " + ex.getMessage());
            }
        };

        // connect returns at once; onOpen logs later, once the handshake completes.
        webSocketClient.connect();
    }

    public void cardCollapseExpand(){
        // The card can expand only if the activity reports that the user owns the tour or the tour
        // has been purchased.
        if(((TourDetailActivity)getActivity()).getUserOwnsTour() || tour.isTourPurchased()){
            if(expandedControl == false)
               expandViewLocationDetails();
            else
               collapseViewLocationDetails();
        } else {
          /**
           * Reset carousel card if user has not bought tour
           */
          collapseViewLocationDetails();
          Toast.makeText(getContext(), getString(R.string.buy_tour_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * This callback is fired when a new location is pushed to the view by the TourDetailActivity
     * @param currentLocation location of the current user for the current session.
     */
    @Override
    public void setLastLocation(Location currentLocation) {
        // The position is stored even before the view exists, so onViewCreated can replay it.
        this.mCurrentLocation = currentLocation;
        // Distance is requested once the view model exists (onViewCreated asks again). Each call
        // attaches another observer to the LiveData that is returned.
        if(viewModel != null)
            viewModel.getDistanceFrom(mCurrentLocation, locationData.getId()).observe(this, new Observer<Double>() {
                @Override
                public void onChanged(@Nullable Double distanceFrom) {
                    if(distanceFrom != null){
                        setTextDistance(distanceFrom);
                        showQRCode(distanceFrom);
                        updateDealInfo();
                    }
                }
            });
    }

    private void getMediaLinks(){
        // The observer is attached before setMediaLinks starts the load, so its result is not
        // missed.
        viewModel.mediaLinks.observe(this, new Observer<List<MediaLink>>() {
            @Override
            public void onChanged(@Nullable List<MediaLink> mediaLinks) {
                if(mediaLinks != null){
                    // Every emission builds a new adapter and layout manager. The owner flag comes
                    // from tour.isOwner with the current user's uid.
                    mediaAdapter = new MediaLinkRecyclerViewAdapter(getContext(), mediaLinks, LocationDataFragmentPage.this, tour.isOwner(user.getUid()));
                    recyclerViewMediaLink.setAdapter(mediaAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerViewMediaLink.getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerViewMediaLink.setLayoutManager(linearLayoutManager);
                    recyclerViewMediaLink.setItemAnimator(new DefaultItemAnimator());
                }
            }
        });
        viewModel.setMediaLinks(locationData.getId());
    }

    @Override
    public void onMediaLinkItemClicked(MediaLink mediaLink) {
        // Opens the link's URL with any app that handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mediaLink.getUrl())));
    }
    @Override
    public void onMediaLinkItemLongPressed(MediaLink mediaLink) {

    }
    @Override
    public void onLinkMediaItemClicked(MediaLink mediaLink) {

    }

}
