/*
 * Provides the fragments for a tabbed search pager. Position 0 gives an ExploreToursFragment with
 * an empty argument Bundle, position 1 gives a TourTypeFragment, and any other position gives a
 * plain ExploreToursFragment. The tab count comes from the constructor, so a length above 2 adds
 * further explore tabs.
 */
package co.syvavel.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.syvavel.feed.ExploreToursFragment;
import co.syvavel.fragments.TourTypeFragment;

public class SearchTabAdapter extends FragmentPagerAdapter {

    private final int length;

    private FragmentManager fm;

    /**
     * Implementation of the adapter needed to configure the scroll tabbed Fragment
     */
    public SearchTabAdapter(FragmentManager fm, int length) {
        super(fm);
        this.length = length;
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                ExploreToursFragment exploreToursFragment = new ExploreToursFragment();
                exploreToursFragment.setArguments(new Bundle());
                return exploreToursFragment;
            case 1:
                return new TourTypeFragment();

        }
        return new ExploreToursFragment();
    }

}
