/*
 * Displays one tour and drives everything the user can do with it. onCreate shows the tour passed
 * in the intent. The view model then loads the full tour, and its arrival rebuilds the carousel
 * and starts the author lookup; the purchase and favourite flags of the first tour are carried
 * into each loaded one. Location fixes from the platform LocationManager are cached in
 * lastLocation, copied to the application object and pushed to every registered carousel page.
 * Purchases go through the PayPal SDK's PaymentActivity: an approved result records a transaction
 * and adds the tour to the user's guides in background tasks, which then refresh the buttons and
 * the result returned to the calling screen.
 */
package co.syvavel.tour;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.activities.TourRatingsActivity;
import co.syvavel.adapters.CarouselViewPagerAdapter;
import co.syvavel.asynctasks.CreateTransaction;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.common.customviews.CSRBanner;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.csr.CsrFormActivity;
import co.syvavel.ebook.BookViewActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.SkySetting;
import co.syvavel.entities.Tour;
import co.syvavel.entities.Transaction;
import co.syvavel.entities.User;
import co.syvavel.enums.IntentAction;
import co.syvavel.enums.TourType;
import co.syvavel.enums.TransactionType;
import co.syvavel.interfaces.OnLocationDetailsChange;
import co.syvavel.resources.TourResource;
import co.syvavel.tour.reportGuides.ReportGuideActivity;
import co.syvavel.utils.IntentUtils;

import com.google.android.gms.maps.model.LatLng;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.skytree.epub.BookInformation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one tour: its details, the buy / get / share actions and the carousel of its locations.
 * The carousel pages cast their host to this class, register here for location updates and read
 * getUserOwnsTour.
 */
public class TourDetailActivity extends BaseActivity implements OnLocationDetailsChange {

    /**
     * These extra keys are shared with the screens this activity starts or returns to, so the
     * strings must match what those screens read and write.
     */
    private static final String TOUR_TO_DISPLAY_TAG = "TOUR_TO_DISPLAY";
    private static final String IS_PURCHASED_GUIDE = "PURCHASED_GUIDE";
    private static final String TOUR_EDITED = "TOUR_EDITED";
    private static final String TOUR_TO_EDIT_TAG = "TOUR_TO_EDIT";
    private static final String TOUR_TO_RATE_TAG = "TOUR_TO_RATE";
    private static final String TOUR_OWNED_TAG = "TOUR_OWNED";
    private static final String TOUR_RATE_TO_SHOW = "RATE_TO_SHOW";
    private static final String TOUR_REVIEWS = "COUNT_REVIEWS";
    private static final String TOUR_TO_REPORT_TAG = "TOUR_TO_REPORT";
    private static final String CSR_TAG = "TOUR_TO_CSR";
    /**
     * Request code for the ratings screen. onActivityResult tells it apart from the edit and
     * payment codes, which come from IntentAction.
     */
    private static final int RATINGS_REQUEST_CODE = 400;
    private static final int PERMISSION_REQUEST_LOCATION = 1;
    /**
     * Item ids for the popup menu built in onClickOptionsMenu; the switch there matches on them,
     * so they must differ from each other.
     */
    private static final int MENU_EDIT = 1;
    private static final int MENU_DELETE = 2;
    private static final int MENU_REMOVE = 3;
    private static final int MENU_REPORT = 4;

    /**
     * Carousel pages implement this to receive the device location.
     */
    public interface TourDetailsCallback {
        void setLastLocation(Location currentLocation);
    }

    @BindView(R.id.button_buy_tour) MaterialButton btnBuyTour;
    @BindView(R.id.button_get_free_tour) MaterialButton btnGetFreeTour;
    @BindView(R.id.button_share_tour) MaterialButton btnShareTour;
    @BindView(R.id.relative_layout_ebook) RelativeLayout relativeLayoutEbook;
    @BindView(R.id.csrBanner) CSRBanner csrBanner;
    @BindView(R.id.txtTitleGuide) TextView txtTitleGuide;

    private ImageView imgFavourite;
    private TextView txtAuthor;
    private TextView txtRating;
    private TextView txtNumberRatings;
    private TextView txtDescription;
    private LinearLayout linearLayoutTourInfo;
    private ViewPager viewPager;
    private CarouselViewPagerAdapter carouselAdapter;

    private TourDetailViewModel viewModel;
    private Land land;
    private User user;
    private Tour tour;
    /**
     * Set once the guide is added to the user's list, and sent back through updateResult.
     */
    private boolean purchasedGuide = false;
    /**
     * Set when the edit screen returns a tour, so that updateResult also hands that tour back.
     */
    private boolean tourEdited = false;

    /**
     * Carousel pages added through registerLocationUpdateListener; each one gets every new fix.
     */
    private List<TourDetailsCallback> locationListeners = new ArrayList<>();
    /**
     * The most recent fix, replayed to pages that register after it arrived.
     */
    private Location lastLocation;
    private LocationManager locationManager;
    /**
     * Only position changes are used; the provider status callbacks are left empty.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            pushLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_detail);
        ButterKnife.bind(this);

        // The cast requires the application class to be Land, which also holds the signed-in user
        // and the book database.
        land = (Land) getApplication();
        user = land.getCurrentUser();
        tour = (Tour) getIntent().getSerializableExtra(TOUR_TO_DISPLAY_TAG);
        // A link's tour carries no viewer: the user's guides, loaded at sign-in, tell whether the
        // user holds it.
        if (user.getUserTours() != null) {
            // A match needs both the same id and a purchased user tour. Nothing in this loop ever
            // clears the flag, so extra matches are harmless.
            for (Tour userTour : user.getUserTours()) {
                if (userTour.getId().equals(tour.getId()) && userTour.isTourPurchased()) {
                    tour.setPurchased();
                }
            }
        }

        imgFavourite = findViewById(R.id.image_view_favourite);
        txtAuthor = findViewById(R.id.text_view_author);
        txtRating = findViewById(R.id.text_view_rating);
        txtNumberRatings = findViewById(R.id.text_view_num_ratings);
        txtDescription = findViewById(R.id.text_view_description);
        linearLayoutTourInfo = findViewById(R.id.linear_layout_tour_info);
        viewPager = findViewById(R.id.view_pager_locations);
        csrBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCsr = new Intent(TourDetailActivity.this, CsrFormActivity.class);
                intentCsr.putExtra(CSR_TAG, tour);
                startActivity(intentCsr);
            }
        });

        // The tour from the intent is shown at once; the full tour with its locations follows.
        showTour();

        // ViewModelProviders returns the same view model instance across configuration changes,
        // and LiveData hands its current value to the observers registered below.
        viewModel = ViewModelProviders.of(this).get(TourDetailViewModel.class);
        viewModel.tour.observe(this, new Observer<Tour>() {
            @Override
            public void onChanged(@Nullable Tour loadedTour) {
                if (loadedTour != null) {
                    // The purchase and favourite flags belong to the user, so they are kept from
                    // the tour the caller passed.
                    if (tour.isTourPurchased()) {
                        loadedTour.setPurchased();
                    }
                    loadedTour.setFav(tour.getFav());
                    // Replacing the field makes every later action, including the menu, buy, share
                    // and e-book actions, work on the full tour.
                    tour = loadedTour;
                    showTour();
                    // The carousel is built only here, because it needs the loaded tour's
                    // locations. Each new value creates a fresh adapter.
                    setupCarousel();
                    // The author lookup waits for the loaded tour; its result fills txtAuthor
                    // through the observer below.
                    viewModel.loadUserDetails(tour, user);
                }
            }
        });
        viewModel.user.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User author) {
                if (author != null) {
                    txtAuthor.setText("By " + author.getFirstName() + " " + author.getLastName());
                }
            }
        });
        viewModel.setTourId(tour.getId());

        // Without location permission this only asks for it, and onRequestPermissionsResult calls
        // it again once the user grants it.
        startLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Removing the listener stops the location manager from delivering fixes to this
            // destroyed activity.
            locationManager.removeUpdates(locationListener);
        }
        // Stops the PayPal service started in onBuyTourClicked. Calling stopService for a service
        // that never started does nothing.
        stopService(new Intent(this, PayPalService.class));
    }

    /**
     * Runs for the intent's tour and again for each loaded or edited tour, so it redraws every
     * field from the current tour.
     */
    private void showTour() {
        txtTitleGuide.setText(tour.getTitle());
        txtDescription.setText(tour.getDescription());
        csrBanner.setCSRValue(tour.getCsr());
        showRatings();
        showFavourite();
        setupButtons();
    }

    private void showRatings() {
        txtRating.setText("\u2605 " + tour.getAverageRating());
        txtNumberRatings.setText("(" + tour.getNumberRatings() + " reviews)");
    }

    private void showFavourite() {
        imgFavourite.setImageResource(tour.isFav() ? R.drawable.ic_faved : R.drawable.ic_not_faved);
    }

    /**
     * Owners and buyers get neither purchase button; a priced tour offers Buy, a free one Get. The
     * e-book block is for Book tours the user may read.
     */
    private void setupButtons() {
        boolean owner = getUserOwnsTour();
        boolean purchased = tour.isTourPurchased();
        // An empty price counts as free, and compareTo runs first so Double.valueOf never sees an
        // empty string. For example, "0" gives false and shows Get, while "4.5" gives true and
        // shows Buy.
        boolean priced = tour.getPrice().compareTo("") != 0 && Double.valueOf(tour.getPrice()) > 0;

        btnBuyTour.setVisibility(!owner && !purchased && priced ? View.VISIBLE : View.GONE);
        btnGetFreeTour.setVisibility(!owner && !purchased && !priced ? View.VISIBLE : View.GONE);
        if (priced) {
            // Locale.US fixes the decimal point, so "4.5" is shown as "Buy $4.50".
            btnBuyTour.setText(String.format(Locale.US, "Buy $%.2f", Double.valueOf(tour.getPrice())));
        }
        relativeLayoutEbook.setVisibility(tour.getType() == TourType.Book && (owner || purchased) ? View.VISIBLE : View.GONE);
    }

    private void setupCarousel() {
        // The adapter also serves as the page transformer and tracks the selected page, which the
        // listener below keeps current.
        carouselAdapter = new CarouselViewPagerAdapter(getSupportFragmentManager(), tour);
        viewPager.setAdapter(carouselAdapter);
        viewPager.setPageTransformer(false, carouselAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                carouselAdapter.setCurrentPosition(position);
            }
        });
    }

    /**
     * The result tells the list screens whether the guide was bought (PURCHASED_GUIDE) and hands
     * back an edited tour (TOUR_EDITED).
     */
    private void updateResult() {
        // The whole result is rebuilt on each call, so a later purchase still returns an earlier
        // edit and the reverse.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(IS_PURCHASED_GUIDE, purchasedGuide);
        if (tourEdited) {
            resultIntent.putExtra(TOUR_EDITED, tour);
        }
        // Called only after a purchase or an edit; otherwise the activity finishes with the
        // default result.
        setResult(RESULT_OK, resultIntent);
    }

    public boolean getUserOwnsTour() {
        // The tour decides ownership against the signed-in user's uid.
        return tour.isOwner(user.getUid());
    }

    public void registerLocationUpdateListener(TourDetailsCallback listener) {
        // A page that registers after a fix has arrived gets the cached fix at once instead of
        // waiting for the next update.
        locationListeners.add(listener);
        if (lastLocation != null) {
            listener.setLastLocation(lastLocation);
        }
    }

    public void unregisterLocationUpdateListener(TourDetailsCallback listener) {
        // Removing a listener that was never added leaves the list unchanged.
        locationListeners.remove(listener);
    }

    private void pushLocation(Location location) {
        lastLocation = location;
        // The fix is also copied into the application object, where it stays after this screen
        // closes.
        land.setLastLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        // The loop runs over a copy, so a page that registers or unregisters inside its callback
        // cannot cause a ConcurrentModificationException.
        for (TourDetailsCallback listener : new ArrayList<>(locationListeners)) {
            listener.setLastLocation(location);
        }
    }

    private void startLocationUpdates() {
        // Either permission is enough; the request is made only when both are missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_LOCATION);
            // Returns without creating a manager, so onDestroy has nothing to remove until a later
            // call succeeds.
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Every enabled provider feeds the same listener. When both are enabled, the network
            // provider's last known fix is pushed after the GPS one and so ends up in
            // lastLocation.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Asks for at most one update every 5000 ms, and only after a move of at least
                    // 5 metres.
                    locationManager.requestLocationUpdates(provider, 5000, 5, locationListener);
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    if (lastKnown != null) {
                        pushLocation(lastKnown);
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("LAND.Location", "Location permission missing: " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry, fine location, is checked before restarting the updates.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @OnClick(R.id.button_buy_tour)
    void onBuyTourClicked() {
        // The service runs with the same configuration that is handed to the payment screen below;
        // onDestroy stops it.
        Intent serviceIntent = new Intent(this, PayPalService.class);
        serviceIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, Land.getPaypalConfig());
        startService(serviceIntent);

        // PAYMENT_INTENT_SALE charges at once. The amount is the price string parsed as a
        // BigDecimal, so "4.50" becomes 4.50 USD.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(tour.getPrice()), "USD", tour.getTitle(), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, Land.getPaypalConfig());
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        // The outcome comes back to onActivityResult under IntentAction.PAYPAL_PAYMENT.
        startActivityForResult(intent, IntentAction.PAYPAL_PAYMENT);
    }

    @OnClick(R.id.button_get_free_tour)
    void onGetFreeTourClicked() {
        // A free tour skips payment and goes straight to adding the guide.
        new backgroundAddTourToUserList().execute();
    }

    @OnClick(R.id.button_share_tour)
    void onShareTourButtonClicked() {
        shareTour();
    }

    @OnClick(R.id.btt_menu_option)
    void onClickOptionsMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        // Owners may edit or delete the guide. Everyone else may report it, and may remove it only
        // when they hold it.
        if (getUserOwnsTour()) {
            popupMenu.getMenu().add(Menu.NONE, MENU_EDIT, Menu.NONE, "Edit guide");
            popupMenu.getMenu().add(Menu.NONE, MENU_DELETE, Menu.NONE, "Delete guide");
        } else {
            if (tour.isTourPurchased()) {
                popupMenu.getMenu().add(Menu.NONE, MENU_REMOVE, Menu.NONE, "Remove from my guides");
            }
            popupMenu.getMenu().add(Menu.NONE, MENU_REPORT, Menu.NONE, "Report guide");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_EDIT:
                        Intent editIntent = new Intent(TourDetailActivity.this, CreateTourActivity.class);
                        editIntent.putExtra(TOUR_TO_EDIT_TAG, tour);
                        // The edited tour comes back in onActivityResult under TOUR_EDITED.
                        startActivityForResult(editIntent, IntentAction.EDIT_TOUR_CODE);
                        return true;
                    case MENU_DELETE:
                        confirmDeleteTour();
                        return true;
                    case MENU_REMOVE:
                        removeFromMyGuides();
                        return true;
                    case MENU_REPORT:
                        Intent reportIntent = new Intent(TourDetailActivity.this, ReportGuideActivity.class);
                        reportIntent.putExtra(TOUR_TO_REPORT_TAG, tour);
                        startActivity(reportIntent);
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @OnClick(R.id.btt_arrow_back)
    void onClickButtonBack() {
        finish();
    }

    @OnClick(R.id.image_view_favourite)
    void onFavouriteIconClicked() {
        // The wanted state is fixed once here, and the callback applies exactly this value when
        // the server confirms it.
        final boolean favourite = !tour.isFav();
        SetFavourite setFavourite = new SetFavourite(new SetFavourite.OnFavouriteSet() {
            @Override
            public void onFavouriteSet(Boolean isFav) {
                // The flag changes only when the server confirms it.
                if (isFav) {
                    // The tour stores the favourite as the string "1" or "0".
                    tour.setFav(favourite ? "1" : "0");
                    showFavourite();
                }
            }
        }, favourite);
        // Same argument order as the list screens: tour id, then user uid.
        setFavourite.execute(tour.getId(), user.getUid());
    }

    @OnClick(R.id.linear_layout_ratings)
    void onRatingClicked() {
        Intent intent = new Intent(this, TourRatingsActivity.class);
        intent.putExtra(TOUR_TO_RATE_TAG, tour);
        // Tells the ratings screen whether the user holds the tour.
        intent.putExtra(TOUR_OWNED_TAG, tour.isTourPurchased());
        // The new average and review count come back in onActivityResult.
        startActivityForResult(intent, RATINGS_REQUEST_CODE);
    }

    /**
     * Opens the tour's book in the reader. A book not yet in the local store is added to it first,
     * the way the load screen adds the books of the user's tours.
     */
    @OnClick(R.id.button_open_ebook)
    void onOpenBookButtonClicked() {
        TourResource tourResource = new TourResource();
        BookInformation bookInformation = tourResource.getBookInformation(land, tour);
        // A new entry is made only when the tour has a book address. insertEmptyBook creates a
        // blank row, whose fields are filled in next.
        if (bookInformation == null && tour.getEtext().compareTo("") != 0) {
            // The returned code identifies the new row and gives the file name and cover path used
            // below.
            int ecode = land.skyDatabase.insertEmptyBook("", "", "", "", 0);
            BookInformation bi = new BookInformation();
            bi.bookCode = ecode;
            bi.fileName = land.skyDatabase.getFileNameByBookCode(ecode);
            bi.title = tour.getTitle();
            // The sizes of -1, with isDownloaded false, record that nothing has been fetched yet.
            bi.fileSize = -1;
            bi.downSize = -1;
            bi.isDownloaded = false;
            bi.url = tour.getEtext();
            bi.setCoverPath(land.skyDatabase.getCoverPathByBookCode(ecode));
            land.skyDatabase.updateBook(bi);
            // The in-memory book list is reloaded so the second lookup can find the new row.
            land.reloadBookInformations();
            bookInformation = tourResource.getBookInformation(land, tour);
        }
        // Still null when the tour has no book address, so the tap then does nothing.
        if (bookInformation != null) {
            // The reader's storage directory is set from the app's files directory and label
            // before the reader opens.
            SkySetting.setStorageDirectory(getFilesDir().getAbsolutePath(), getString(land.getApplicationInfo().labelRes));
            Intent intent = new Intent(this, BookViewActivity.class);
            intent.putExtra("BOOKCODE", bookInformation.bookCode);
            startActivity(intent);
        }
    }

    @OnClick(R.id.viewOnMap)
    void onViewOnMapClicked() {
        // Locale.ENGLISH keeps '.' as the decimal separator in the coordinates, and Uri.encode
        // escapes the title placed inside the parentheses.
        String geo = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", tour.getLatitude(), tour.getLongitude(),
                tour.getLatitude(), tour.getLongitude(), Uri.encode(tour.getTitle()));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
        // resolveActivity is null when no installed app handles geo: links; calling startActivity
        // then would throw ActivityNotFoundException.
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            Toast.makeText(this, "No map application found", Toast.LENGTH_SHORT).show();
        }
    }

    private void confirmDeleteTour() {
        new AlertDialog.Builder(this)
                .setMessage("Delete this guide?")
                .setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The deletion runs in a background task; the dialog only starts it.
                        new backgroundDeleteTour().execute();
                    }
                })
                .setNegativeButton(getString(R.string.button_no), null)
                .show();
    }

    private void removeFromMyGuides() {
        // Each call observes a new LiveData. The screen closes only on true; false or null leaves
        // it open.
        viewModel.unfollowTour(tour.getId(), user.getUid()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean removed) {
                if (removed != null && removed) {
                    Toast.makeText(TourDetailActivity.this, "The guide was removed from your guides", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three results share this method and are told apart by request code. data is checked
        // because a returning screen may send none.
        if (requestCode == RATINGS_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String average = data.getStringExtra(TOUR_RATE_TO_SHOW);
            // An empty average keeps the current value. The count is applied only when its extra
            // exists, because getIntExtra would otherwise give 0.
            if (average != null && !average.isEmpty()) {
                tour.setAverageRating(average);
            }
            if (data.hasExtra(TOUR_REVIEWS)) {
                tour.setNumberRatings(String.valueOf(data.getIntExtra(TOUR_REVIEWS, 0)));
            }
            showRatings();
        } else if (requestCode == IntentAction.EDIT_TOUR_CODE && resultCode == RESULT_OK && data != null) {
            // The edited tour replaces the shown one and is returned to the caller through
            // updateResult.
            Tour edited = (Tour) data.getSerializableExtra(TOUR_EDITED);
            if (edited != null) {
                tour = edited;
                tourEdited = true;
                showTour();
                updateResult();
            }
        } else if (requestCode == IntentAction.PAYPAL_PAYMENT) {
            if (resultCode == RESULT_OK && data != null) {
                // The confirmation's JSON holds a "response" object with the payment's state and
                // id, which are read below.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        JSONObject response = confirm.toJSONObject().getJSONObject("response");
                        // Only an approved payment records the sale and adds the guide.
                        if (response.getString("state").compareTo("approved") == 0) {
                            // The payment id is stored as the transaction's auth code.
                            createTransaction(response.getString("id"));
                            new backgroundAddTourToUserList().execute();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Error while processing this transaction.", Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e("LAND.Payment", "Unreadable payment confirmation", e);
                    }
                }
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Snackbar.make(findViewById(android.R.id.content), "Invalid payment. Try again later.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void createTransaction(String paymentId) {
        Transaction transaction = new Transaction();
        // The price string is stored unchanged as the transaction value.
        transaction.setValue(tour.getPrice());
        transaction.setUid(user.getUid());
        transaction.setTourId(tour.getId());
        transaction.setType(TransactionType.TOUR_STORE);
        transaction.setAuthCode(paymentId);
        // The answer is only logged; a failed save does not undo adding the guide.
        new CreateTransaction(new CreateTransaction.OnCreateTransaction() {
            @Override
            public void onTransactionCreated(String response) {
                Log.d("LAND.CreateTransaction", "Tour sale stored: " + response);
            }
        }).execute(transaction);
    }

    @Override
    public void onLocationDetailsExpand() {
        // The expanded card takes the room of the tour details.
        linearLayoutTourInfo.setVisibility(View.GONE);
    }

    @Override
    public void onLocationDetailsRetract() {
        linearLayoutTourInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void shareTour() {
        // The share link is the configured URL prefix followed by the tour id.
        String url = getResources().getString(R.string.share_tour_url) + tour.getId();
        IntentUtils.shareTourIntent(this, tour.getTitle(), url);
    }

    /**
     * 1: a collapsing card halves the location pager.
     */
    @Override
    public int getExpandControl() {
        return 1;
    }

    /**
     * Adds the tour to the user's guides, after a payment or for a free tour.
     */
    private class backgroundAddTourToUserList extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Returns the API's status string. In onPostExecute, anything but "OK", including
            // null, counts as failure.
            return new TourResource().addToUserTourList(user.getUid(), tour.getId());
        }

        @Override
        protected void onPostExecute(String status) {
            if ("OK".equalsIgnoreCase(status)) {
                // Marking the tour purchased before setupButtons hides both purchase buttons and,
                // for a Book tour, shows the e-book block.
                tour.setPurchased();
                purchasedGuide = true;
                updateResult();
                setupButtons();
                Toast.makeText(TourDetailActivity.this, "The guide was added to your guides", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TourDetailActivity.this, "The guide could not be added. Try again later.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class backgroundDeleteTour extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a worker thread; only its result reaches onPostExecute on the main thread.
            return new TourResource().deleteTour(tour.getId());
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            // On success the screen closes without calling updateResult, so the caller gets the
            // default result unless an earlier purchase or edit set one.
            if (deleted) {
                Toast.makeText(TourDetailActivity.this, "The guide was deleted", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(TourDetailActivity.this, "The guide could not be deleted", Toast.LENGTH_LONG).show();
            }
        }
    }
}
