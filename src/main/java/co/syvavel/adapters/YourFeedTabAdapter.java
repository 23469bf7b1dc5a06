/*
 * Supplies the three tabs of the feed pager in order: the following, purchased and favourite tour
 * tabs, each built fresh by its newInstance.
 */
package co.syvavel.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import co.syvavel.main.yourFeed.FavouriteTourTabFragment;
import co.syvavel.main.yourFeed.FollowingToursTabFragment;
import co.syvavel.main.yourFeed.PurchasedTourTabFragment;

public class YourFeedTabAdapter extends FragmentStatePagerAdapter {
    public YourFeedTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FollowingToursTabFragment.newInstance();
            case 1:
                return PurchasedTourTabFragment.newInstance();
            case 2:
                return FavouriteTourTabFragment.newInstance();
            // Not reached while getCount returns 3, since positions run from 0 to 2.
            default:
                return new Fragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Defers to PagerAdapter, whose default is null, so no tab titles come from this method.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
