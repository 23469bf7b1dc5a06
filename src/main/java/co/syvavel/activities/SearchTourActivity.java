package co.syvavel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import co.syvavel.R;
import co.syvavel.adapters.SearchTabAdapter;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Tour;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.tour.TourDetailActivity;

/**
 * Activity for searching existing guides.
 */
public class SearchTourActivity extends BaseActivity implements OnTourSelected{

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tour);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Search Guide Options");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Find the view pager that will allow the user to swipe between fragments
        viewPager = findViewById(R.id.pager);
        // Create an adapter that knows which fragment should be shown on each page
        SearchTabAdapter adapter = new SearchTabAdapter(getSupportFragmentManager(), 2);
        // Set the adapter onto the view pager
        viewPager.setOffscreenPageLimit(2);
        // There are two pages, so an offscreen limit of 2 keeps both tab fragments alive and
        // switching tabs never recreates them.
        viewPager.setAdapter(adapter);
        // Give the TabLayout the ViewPager
        TabLayout tabLayout = findViewById(R.id.tabMain);
        // setupWithViewPager creates one tab per adapter page. The getTabAt calls below return
        // null unless the adapter reports two pages.
        tabLayout.setupWithViewPager(viewPager);
        // set icons
        tabLayout.getTabAt(0)
                 .setIcon(getResources().
                 getDrawable(R.drawable.ic_search_black_24dp));
        tabLayout.getTabAt(1)
                 .setIcon(getResources().
                 getDrawable(R.drawable.ic_view_quilt_black_24dp));

        // Tapping a tab moves the pager to the page at the same position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Selecting a creator has no effect on this screen.
     */
    @Override
    public void onCreatorSelected(Tour tour) {
        // Ignore.
    }

    /**
     * Handles selection of tours from the explore and search tab.
     *
     * @param tour - tour selected
     */
    @Override
    public void onTourSelected(Tour tour) {

        // A null tour is ignored and nothing is opened.
        if(tour != null) {

            Intent intent = new Intent(SearchTourActivity.this, TourDetailActivity.class);
            // TourRatingsActivity reads a Tour with getSerializableExtra, so it travels here as a
            // Serializable extra.
            intent.putExtra("TOUR_TO_DISPLAY", tour);
            // Names this screen as the caller under the SOURCE key.
            intent.putExtra("SOURCE", "SearchTourActivity");
            startActivity(intent);
        }
    }

    /**
     * Ignore, no option to add new tour available.
     */
    @Override
    public void onNewTourSelected() {
        // Ignore... no new tour option available...
    }

    /**
     * Ignore.
     */
    @Override
    public void onFavourited(Tour tour, boolean addTour) {
       // Ignore.
    }

    /**
     * Ignore.
     */
    @Override
    public void onReviewSelected(Tour tour) {
        // Ignore.
    }
}
