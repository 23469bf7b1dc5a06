package co.syvavel.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import co.syvavel.R;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.Tour;
import co.syvavel.implementations.RelativeLayoutCarousel;
import co.syvavel.location.LocationDataFragmentPage;

import java.util.List;

/**
 * Carousel View Pager Adapter used in tour navigation view pager for displaying locations cards
 */
public class CarouselViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer {
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.6f;
    public static final float DIFF_SCALE = 0.26f;

    private Tour tour;
    private List<LocationData> locationDataList;
    /**
     * Pages are recorded by position as getItem creates them. FragmentPagerAdapter calls getItem
     * only for pages it has not created yet, so each entry holds the fragment from first creation.
     */
    private SparseArray<LocationDataFragmentPage> locationFragmentPageList = new SparseArray<>();
    private int currentPosition = 0;

    public CarouselViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only this constructor sets tour and locationDataList. With the one-argument constructor the
     * list stays null, so getCount and getItem need this one.
     */
    public CarouselViewPagerAdapter(FragmentManager fm, Tour tour) {
        super(fm);
        this.tour = tour;
        this.locationDataList = tour.getLocationData();
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * create each page fragment
     *
     * @param position position of the view pager
     * @return the location fragment page
     */
    @Override
    public Fragment getItem(int position) {
        LocationDataFragmentPage fragment = LocationDataFragmentPage.newInstance(tour, locationDataList.get(position), BIG_SCALE);
        locationFragmentPageList.put(position, fragment);
        return fragment;
    }

    /**
     * get the number of location data
     *
     * @return location data list size
     */
    @Override
    public int getCount() {
        return locationDataList.size();
    }

    /**
     * Transform pages when scrolling by changing the scale
     * @param view the view
     * @param position position of the view inside the view pager
     */
    @Override
    public void transformPage(@NonNull View view, float position) {
        // Every page layout must contain relative_layout_carousel.
        RelativeLayoutCarousel relativeLayoutCarousel = view.findViewById(R.id.relative_layout_carousel);
        // Both branches give 1 - DIFF_SCALE * |position|. Position 0 gives 1.0, ±1 gives 0.74 and
        // ±2 gives 0.48. Beyond about ±3.85 the value goes negative and is clamped to 0.
        float scale = (position > 0 ? 1 - DIFF_SCALE * position : 1 + DIFF_SCALE * position);
        relativeLayoutCarousel.setScaleBoth(scale < 0 ? 0 : scale);
    }

    /**
     * Set all fragments to default status = collapse
     */
    public void setCollapseFragment() {
        if (locationFragmentPageList != null && locationFragmentPageList.size() > 0) {
            // Walks the recorded pages by index, whichever positions they were created at.
            for (int i=0; i<locationFragmentPageList.size(); i++) {
                locationFragmentPageList.valueAt(i).collapseViewLocationDetails();
            }
        }
    }

    /**
     * expand the fragment at the given position
     * @param position position of the view
     */
    public void setExpandFragment(int position) {
        // The page at this position must already have been created by getItem; otherwise the
        // lookup returns null.
        locationFragmentPageList.get(position).expandViewLocationDetails();
    }

    /**
     * get current selected fragment at the current position
     * @return current fragment
     */
    public Fragment getSelectedItem() {
        // Uses whatever setCurrentPosition last stored. Returns null if that page has not been
        // created.
        return locationFragmentPageList.get(currentPosition);
    }

    /**
     * get the current fragment location data position
     *
     * @param locationData current location data
     * @return the position of the current fragment
     */
    public int getPosition(LocationData locationData) {
        // Matches with equals and returns -1 when the location is not in the tour.
        return locationDataList.indexOf(locationData);
    }
}
