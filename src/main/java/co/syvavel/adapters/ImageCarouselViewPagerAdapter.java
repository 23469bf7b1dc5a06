/*
 * Feeds a ViewPager one ImageListFragment per image name, built from the name at each position.
 * The page count equals the size of the list.
 */
package co.syvavel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.syvavel.fragments.ImageListFragment;

import java.util.ArrayList;

public class ImageCarouselViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> imageNameList;
    private FragmentManager fm;

    public ImageCarouselViewPagerAdapter(FragmentManager fm, ArrayList<String> imgNameList) {
        super(fm);
        this.fm = fm;
        this.imageNameList = imgNameList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
        return ImageListFragment.newInstance(imageNameList.get(position));
    }

    @Override
    public int getCount() {
        return imageNameList.size();
    }

    public ImageCarouselViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
