/*
 * Supplies a pager with a fixed set of four MultiStepFragmentPage pages, each created through
 * newInstance with its own index from 0 to 3.
 */
package co.syvavel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.syvavel.fragments.MultiStepFragmentPage;

public class MultiStepFragmentPageAdapter extends FragmentPagerAdapter {
    final int pageCount = 4;


    public MultiStepFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {

        return MultiStepFragmentPage.newInstance(i);

    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
