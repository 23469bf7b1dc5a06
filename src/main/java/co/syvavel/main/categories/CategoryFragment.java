/*
 * Shows the guide categories as a searchable two-column grid, two rows of chips and a header whose
 * title and image come from the device's location. The chip rows are four fixed popular-guide
 * chips and the trending entries for the current user. onCreateView binds the views, asks for
 * location permission and registers observers on MenuCategoryViewModel, then starts the category
 * and trending requests, whose results arrive through those observers. The location lookup runs
 * from onStart and after a granted request. It stores the best last known fix on the Land
 * application and geocodes it to a locality name. That name goes to the view model, whose Places
 * result supplies the header photo.
 */
package co.syvavel.main.categories;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.activities.ExploreGuidesActivity;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.entities.Locality;
import co.syvavel.entities.PhotoLocality;
import co.syvavel.entities.Trending;
import co.syvavel.entities.User;
import co.syvavel.feed.MenuCategory.MenuCategoryViewModel;
import co.syvavel.interfaces.OnCategorySelected;
import co.syvavel.utils.PermissionUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the grid's click callback: the adapter receives this fragment and calls
 * onCategorySelected.
 */
public class CategoryFragment extends Fragment implements OnCategorySelected {

    /**
     * Tag to get category to display
     */
    private static final String CATEGORY_TO_DISPLAY_TAG = "CATEGORY_TO_DISPLAY";
    /**
     * Google photo Url to get the image
     */
    private static final String GOOGLE_PHOTO_URL = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=400&photoreference=PHOTO_REFERENCE&key=";
    /**
     * Tag for the photo_reference
     */
    private static final String PHOTO_REFERENCE_TAG = "PHOTO_REFERENCE";

    /**
     * Both location permissions, asked for together by getPermissions under
     * PERMISSION_REQUEST_LOCATION.
     */
    private static final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int PERMISSION_REQUEST_LOCATION = 100;
    /**
     * Request code used by the request in onStart. onRequestPermissionsResult reacts only to
     * PERMISSION_REQUEST_LOCATION, so a result under this code starts no lookup.
     */
    public static final int CODE_PERMISSION_LOCATION_RESULT = 1000;

    @BindView(R.id.category_search_recycler)
    RecyclerView categorySearchRecycler;
    @BindView(R.id.image_view_cover)
    ImageView imageViewCover;
    @BindView(R.id.button_change_background)
    Button buttonChangeBackground;
    @BindView(R.id.sv_find_category)
    SearchView svFindCategory;
    @BindView(R.id.chipGroupPopularGuides)
    ChipGroup chipGroupPopularGuides;
    @BindView(R.id.chipGroupTrending)
    ChipGroup chipGroupTrending;
    private List<Category> categories;
    private MenuCategoryViewModel categoryViewModel;
    private CategorySearchAdapter recyclerAdapter;

    /**
     * Chip background colours by checked state. Both chip builders read it, so it is built in
     * onCreateView before either runs.
     */
    private ColorStateList backgroundChips;

    //app
    private Land application;
    private User user;

    /**
     * Provider states recorded by the latest location lookup; they only decide which providers are
     * queried.
     */
    private boolean GPS_ENABLE = false;
    private boolean NETWORK_ENABLED = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (Land) getActivity().getApplication();
        // The current user is read once here. onCreateView passes its uid to the trending request,
        // so a user must be set when this fragment is created.
        user = application.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, viewLayout);
        categoryViewModel = ViewModelProviders.of(this).get(MenuCategoryViewModel.class);


        // On devices with runtime permissions this only asks. Otherwise the location lookup runs
        // directly from here.
        getPermissions();

        // The observers use the view's lifecycle, so each new view registers its own and they stop
        // when that view is destroyed.
        setupObservers();
        categoryViewModel.getCategoryList(0, 0);

        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        categorySearchRecycler.setLayoutManager(layoutManager);

        //chips styles
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},};
        // Colours pair with states by index. The checked state comes first because a
        // ColorStateList uses the first entry whose states match, and the second entry (not
        // checked) covers the rest.
        int[] colors = new int[]{
                getResources().getColor(R.color.colorYellowLand),
                getResources().getColor(R.color.colorUnderlineItemRecycler)};
        backgroundChips = new ColorStateList(states, colors);

        // The popular-guide chips use backgroundChips, so this call comes after it is built.
        chargeChipsPopularGuides();
        categoryViewModel.setGetTrendingInformation(user.getUid());
        return viewLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The request is made only when neither coarse nor fine location is granted. The lookup
        // below runs either way and returns early if it has no permission.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, CODE_PERMISSION_LOCATION_RESULT);

        }
        getLocationAndFindImageRefer();
    }

    private void setupObservers() {
        categoryViewModel.getCategories.observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
            @Override
            public void onChanged(@Nullable List<Category> categoryList) {

                // A null or empty list leaves the grid, and any earlier adapter, as they were.
                if (categoryList != null && categoryList.size() > 0) {
                    //save categories
                    setCategories(categoryList);

                    //create adapter
                    recyclerAdapter = new CategorySearchAdapter(getActivity(), getCategories(), getListener());
                    categorySearchRecycler.setAdapter(recyclerAdapter);

                    //search capabilities
                    svFindCategory.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // The adapter's Filter runs on every keystroke. Returning false in
                            // both callbacks keeps SearchView's default handling.
                            recyclerAdapter.getFilter().filter(newText);
                            return false;
                        }
                    });
                }
            }
        });

        categoryViewModel.getLocality.observe(getViewLifecycleOwner(), new Observer<Locality>() {
            @Override
            public void onChanged(@Nullable Locality locality) {
                // Only the first photo of the first candidate is used; no candidate keeps the
                // header image.
                if (locality.getCandidates().isEmpty()) {
                    return;
                }
                PhotoLocality photoCandidate = locality.getCandidates().get(0).getPhotos().get(0);
                String photoReferenceFound = photoCandidate.getPhotoReference();
                // An empty reference keeps the current header image.
                if (!photoReferenceFound.isEmpty()) {
                    // The placeholder word in the template is replaced by the reference, and the
                    // API key string resource is then appended after the closing "key=".
                    String url = GOOGLE_PHOTO_URL.replace(PHOTO_REFERENCE_TAG, photoReferenceFound);
                    String urlToLoad = url + getString(R.string.google_maps_key);
                    // The header drawable shows while Glide loads the photo, and fitCenter scales
                    // the photo to fit without cropping.
                    Glide.with(getActivity()).load(urlToLoad).placeholder(getResources().getDrawable(R.drawable.image_reference_header_ph)).fitCenter().into(imageViewCover);
                }
            }
        });

        categoryViewModel.getTrending.observe(getViewLifecycleOwner(), new Observer<List<Trending>>() {
            @Override
            public void onChanged(@Nullable List<Trending> trendingList) {
                if(trendingList != null && trendingList.size() > 0){
                    chargeChipsTrending(trendingList);
                }
            }
        });
    }

    private void setCategories(List<Category> categoryList) {
        // Sorts the emitted list in place by Category's natural order before the adapter receives
        // it.
        Collections.sort(categoryList);
        categories = categoryList;
    }

    /**
     * add top chips
     */
    private void chargeChipsPopularGuides() {
        Chip familyChip = new Chip(getContext());
        familyChip.setText("Top 10 Family Guides");
        // Fixed ids 1 to 4 identify the popular chips within their group; trending chips get no
        // id.
        familyChip.setId(1);
        familyChip.setCheckable(true);
        familyChip.setCheckedIconVisible(false);
        familyChip.setClickable(true);
        familyChip.setFocusable(true);
        familyChip.setTextColor(getResources().getColor(R.color.colorButtonFollowText));
        familyChip.setChipBackgroundColor(backgroundChips);
        chipGroupPopularGuides.addView(familyChip);

        Chip dailyChip = new Chip(getContext());
        dailyChip.setText("Top 10 Daily Trips");
        dailyChip.setId(2);
        dailyChip.setCheckable(true);
        dailyChip.setCheckedIconVisible(false);
        dailyChip.setClickable(true);
        dailyChip.setFocusable(true);
        dailyChip.setTextColor(getResources().getColor(R.color.colorButtonFollowText));
        dailyChip.setChipBackgroundColor(backgroundChips);
        chipGroupPopularGuides.addView(dailyChip);

        Chip winterChip = new Chip(getContext());
        winterChip.setText("Top 10 Winter Guides");
        winterChip.setId(3);
        winterChip.setCheckable(true);
        winterChip.setCheckedIconVisible(false);
        winterChip.setClickable(true);
        winterChip.setFocusable(true);
        winterChip.setTextColor(getResources().getColor(R.color.colorButtonFollowText));
        winterChip.setChipBackgroundColor(backgroundChips);
        chipGroupPopularGuides.addView(winterChip);

        Chip nightlifeChip = new Chip(getContext());
        nightlifeChip.setText("Top 5 Nighlife");
        nightlifeChip.setId(4);
        nightlifeChip.setCheckable(true);
        nightlifeChip.setCheckedIconVisible(false);
        nightlifeChip.setClickable(true);
        nightlifeChip.setFocusable(true);
        nightlifeChip.setTextColor(getResources().getColor(R.color.colorButtonFollowText));
        nightlifeChip.setChipBackgroundColor(backgroundChips);
        chipGroupPopularGuides.addView(nightlifeChip);
    }

    /**
     * Each emission replaces the chips already shown, so a list delivered again (to a recreated
     * view, then fetched anew) shows once.
     */
    private void chargeChipsTrending(List<Trending> trendingList) {
        chipGroupTrending.removeAllViews();
        // One checkable chip per entry, in list order, styled like the popular chips.
        for(Trending trending: trendingList){
            Chip tempChip = new Chip(getContext());
            tempChip.setText(trending.getTrendingName());
            tempChip.setCheckable(true);
            tempChip.setCheckedIconVisible(false);
            tempChip.setClickable(true);
            tempChip.setFocusable(true);
            tempChip.setTextColor(getResources().getColor(R.color.colorButtonFollowText));
            tempChip.setChipBackgroundColor(backgroundChips);
            chipGroupTrending.addView(tempChip);
        }
    }

    private void getLocationAndFindImageRefer() {

        try {

            LocationManager mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (mLocationManager != null) {
                GPS_ENABLE = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                NETWORK_ENABLED = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Without either permission the lookup stops here, after the provider states have
                // been recorded.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }


                Location location_one = null;
                Location location_two = null;
                if (GPS_ENABLE) {
                    // Only last known fixes are read and no new location request is made, so the
                    // result may be old or absent.
                    location_one = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (NETWORK_ENABLED) {
                    location_two = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                //keep the location with the smaller accuracy radius
                if (location_one != null && location_two != null) {
                    // A tie keeps the GPS fix. With GPS at 12 m and network at 30 m, GPS is kept;
                    // with GPS at 30 m and network at 12 m, the network fix wins.
                    location_one = location_one.getAccuracy() > location_two.getAccuracy() ? location_two : location_one;
                } else if (location_one == null) {
                    // Without a GPS fix, the network fix (or its absence) is used.
                    location_one = location_two;
                }

                // The place detail screens measure the distance from this fix.
                application.setLastLocation(new LatLng(location_one.getLatitude(), location_one.getLongitude()));

                //get the locality name to load in the toolbar
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                // Only one address is requested. The geocoder may block on a network lookup, and
                // its I/O failure ends up in the catch below.
                List<Address> addressList = geocoder.getFromLocation(location_one.getLatitude(), location_one.getLongitude(), 1);
                if (addressList != null) {
                    String locality = addressList.get(0).getLocality();
                    // An empty locality name leaves the button text and the header untouched.
                    if (!locality.isEmpty()) {
                        buttonChangeBackground.setText(locality);
                        // The Places lookup brings the locality's photo for the header.
                        categoryViewModel.getLocalityInformation(locality);
                        // The fixed drawable shows until the locality's photo arrives.
                        Glide.with(getActivity()).load(R.drawable.medellin).placeholder(R.drawable.medellin).fitCenter().into(imageViewCover);
                    }
                }
            }

        } catch (Exception ex) {
            // Any exception ends the lookup after its message is printed, and the header and title
            // keep their current content.
            System.out.println(ex.getMessage());
        }
    }

    private List<Category> getCategories() {
        return categories;
    }

    /**
     * Hands this fragment to the adapter as its OnCategorySelected callback.
     */
    private CategoryFragment getListener() {
        return this;
    }

    @Override
    public void onCategorySelected(Category category) {
        // Opens the guides list for the tapped category, passed under CATEGORY_TO_DISPLAY.
        Intent intent = new Intent(getActivity(), ExploreGuidesActivity.class);
        intent.putExtra(CATEGORY_TO_DISPLAY_TAG, category);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {
                // Only the first result is checked. That is fine location, since it comes first in
                // the permissions array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationAndFindImageRefer();
                }
            }
        }
    }

    public void getPermissions() {
        // PermissionUtils decides whether runtime requests apply. When they do, the lookup waits
        // for onRequestPermissionsResult.
        if (PermissionUtils.canAskForRuntimePermission()) {
            requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
        } else {
            getLocationAndFindImageRefer();
        }
    }
}
