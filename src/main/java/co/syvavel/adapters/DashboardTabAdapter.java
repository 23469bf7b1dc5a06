package co.syvavel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.syvavel.entities.User;
import co.syvavel.enums.TourStoreType;
import co.syvavel.feed.TourStoreFragment;
import co.syvavel.fragments.AffiliatesFragment;
import co.syvavel.fragments.MyFinancialsFragment;
import co.syvavel.fragments.StatsFragment;

/**
 * Dashboard tab adapter class
 */
public class DashboardTabAdapter extends FragmentPagerAdapter {

    /**
     * Tab count from the caller. getItem has distinct pages only for positions 0 to 3.
     */
    private final int length;
    private TourStoreType tourStoreType = TourStoreType.MyTours;
    private User user;


    /**
     * Constructor of the dashboard tab adapter
     * @param fm the fragment manager
     * @param length the number of showing tabs
     */
    public DashboardTabAdapter(FragmentManager fm, int length, User user) {
        super(fm);
        this.length = length;
        this.user = user;
    }

    public void setTourStoreType(TourStoreType tourStoreType) {
        this.tourStoreType = tourStoreType;
    }



    /**
     * get the number of the tabs
     * @return count
     */
    @Override
    public int getCount() {
        return length;
    }

    /**
     * get a fragment at certain position
     * @param position the position of the tab
     * @return the fragment
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // user must be non-null for every tab.
                return TourStoreFragment.newInstance(user.getUserTours());
            case 1:
                return StatsFragment.newInstance(user);
            case 2:
                return AffiliatesFragment.newInstance(user);
            case 3:
                return MyFinancialsFragment.newInstance(2, 1);
        }
        // Positions outside 0 to 3 fall back to the tours tab.
        return TourStoreFragment.newInstance(user.getUserTours());
    }
}
