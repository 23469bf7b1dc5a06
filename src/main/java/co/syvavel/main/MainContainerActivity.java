/*
 * Hosts the main screens behind a bottom navigation bar and swaps one fragment into the main
 * container for each tab. onCreate first sends a user whose onboarding flag is not set to
 * OnboardingActivity. It then selects the guides tab so that CategoryFragment loads. Finally it
 * forwards any media or tour carried by the launching intent to its own screen. The current user
 * is read from the Land application object.
 */
package co.syvavel.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import co.syvavel.R;
import co.syvavel.activities.AddMediaActivity;
import co.syvavel.asynctasks.GetTour;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.main.categories.CategoryFragment;
import co.syvavel.main.creators.CreatorsFragment;
import co.syvavel.main.userProfile.UserProfileFragment;
import co.syvavel.main.yourFeed.YourFeedFragment;
import co.syvavel.onboarding.OnboardingActivity;
import co.syvavel.tour.TourDetailActivity;

public class MainContainerActivity extends BaseActivity {

    /***tag for the source of the tour detail request**/
    private static final String SOURCE_TAG = "SOURCE";
    /**tag to get tour detail from other activities
     **/
    private static final String TOUR_TO_DISPLAY_TAG = "TOUR_TO_DISPLAY";
    /**
     * Tag to get the media Url for editing
     */
    private static final String MEDIA_URL_TAG = "MEDIA_URL";
    /**
     * Bottom Navigation bar
     */
    private BottomNavigationView bottomBar;
    /**
     * Application instance
     */
    private Land land;
    /**
     * Current user
     */
    private User user;
    /**
     * Callback that opens TourDetailActivity for a fetched tour. It is built at the end of
     * onCreate.
     */
    private GetTour.OnGetTour getTour;

    /**
     * Shared preferencs
     **/
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_container);
        bottomBar = findViewById(R.id.bottomNavigationMenu);
        land = ((Land) getApplication());
        user = land.getCurrentUser();
        checkOnBoarding();
        // The listener is set before setSelectedItemId below, so the initial selection already
        // goes through it and fills the container.
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Each tab creates a new fragment instance. An id not listed here changes nothing,
                // but returning true still marks the item as selected.
                switch (menuItem.getItemId()) {
                    case R.id.itemCreators:
                        CreatorsFragment creatorsFragment = new CreatorsFragment();
                        changeFragments(creatorsFragment);
                        break;
                    case R.id.itemFaved:
                        YourFeedFragment fragment = new YourFeedFragment();
                        changeFragments(fragment);
                        break;
                    case R.id.itemGuides:
                        CategoryFragment categoryFragment = new CategoryFragment();
                        changeFragments(categoryFragment);
                        break;
                    case R.id.itemProfile:
                        UserProfileFragment userProfileFragment = new UserProfileFragment();
                        changeFragments(userProfileFragment);
                        break;
                }
                return true;
            }
        });
        // Selecting the guides item fires the listener above and puts CategoryFragment in the
        // container on every launch.
        bottomBar.setSelectedItemId(R.id.itemGuides);
        // Runs after the first fragment is in place, so any screen it starts opens on top of the
        // loaded container.
        checkForIntent();
        getTour = new GetTour.OnGetTour() {
            @Override
            public void onGetTourReady(Tour tour) {
                Intent intent = new Intent(MainContainerActivity.this, TourDetailActivity.class);
                intent.putExtra(TOUR_TO_DISPLAY_TAG, tour);
                // The source is passed as the string resource id, an int, not as its text.
                intent.putExtra(SOURCE_TAG, R.string.text_search_book_activity);
                startActivity(intent);
            } };

    }

    /**
     * Transaction to change main container
     *
     * @param fragment fragment to show
     */
    private void changeFragments(Fragment fragment) {
        // Each swap fades in and is added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
    }

    /**
     * Check onboarding
     */
    private void checkOnBoarding() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(land);
        // The flag defaults to false when missing, so an install without the flag sees onboarding.
        // The key comes from a string resource, and this activity carries on underneath.
        Boolean onBoarding = sharedPreferences.getBoolean(getResources().getString(R.string.firsTimeApp), false);
        if (!onBoarding) {
            Intent intent = new Intent(this, OnboardingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Check for an intent carrying media to edit or a tour to display
     */
    private void checkForIntent() {
        Intent intent = getIntent();
        // Media to edit takes precedence; the tour extra is checked only when no media extra is
        // present.
        if (intent.getParcelableExtra(MEDIA_URL_TAG) != null) {
            // The extra is itself an Intent and is passed on unchanged to AddMediaActivity.
            Intent urlDataIntent = intent.getParcelableExtra(MEDIA_URL_TAG);
            Intent newIntent = new Intent(this, AddMediaActivity.class);
            newIntent.putExtra(MEDIA_URL_TAG, urlDataIntent);
            startActivity(newIntent);
        } else if (intent.getSerializableExtra(TOUR_TO_DISPLAY_TAG) != null) {
            Tour tour = (Tour) getIntent().getSerializableExtra(TOUR_TO_DISPLAY_TAG);
            Intent intentDetailTour = new Intent(this, TourDetailActivity.class);
            intentDetailTour.putExtra(TOUR_TO_DISPLAY_TAG, tour);
            startActivity(intentDetailTour);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished after the default handling, which may pop a fragment from the
        // back stack, so back always leaves this screen.
        super.onBackPressed();
        finish();
    }

}
