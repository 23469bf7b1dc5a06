/*
 * Sets up the top-level feed screen. It binds a TabLayout and a ViewPager from its layout, gives
 * the pager a YourFeedTabAdapter built on the child fragment manager, links the tabs to the pager,
 * and then labels the first three tabs from string resources.
 */
package co.syvavel.main.yourFeed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.adapters.YourFeedTabAdapter;

public class YourFeedFragment extends Fragment
{
    @BindView(R.id.tabsYourFeed)
    TabLayout tabsYourFeed;
    @BindView(R.id.viewPagerYourFeed)
    ViewPager viewPagerYourFeed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Only defers to the superclass; all setup happens in onCreateView after the views are
        // bound.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_your_feed, container, false);
        ButterKnife.bind(this, view);

        setTabsYourFeed();

        return view;
    }

    private void setTabsYourFeed()
    {
        // The child fragment manager is used so the tab fragments belong to this fragment, not to
        // the activity.
        YourFeedTabAdapter yourFeedTabAdapter = new YourFeedTabAdapter(getChildFragmentManager());
        viewPagerYourFeed.setAdapter(yourFeedTabAdapter);
        tabsYourFeed.setupWithViewPager(viewPagerYourFeed);

        // The labels are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter; getTabAt returns null if the adapter has fewer than three pages, and these
        // calls would then throw.
        tabsYourFeed.getTabAt(0).setText(getResources().getString(R.string.following_tours_button));
        tabsYourFeed.getTabAt(1).setText(getResources().getString(R.string.purchased_tours_button));
        tabsYourFeed.getTabAt(2).setText(getResources().getString(R.string.favourite_tours_button));
    }
}
