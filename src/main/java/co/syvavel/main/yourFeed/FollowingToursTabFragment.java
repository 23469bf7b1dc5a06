/*
 * Shows tours from users the current user follows. On view creation it takes the signed-in user
 * from the Land application, gets a FeedToursViewModel scoped to this fragment, observes its
 * followingTours list and then passes the user id to the view model. Each non-null list that
 * arrives is filtered by validatePublicTours from BaseTourStoreFragment. The result is then
 * handed, as a serialized argument, to a new ExploreToursFragment inside the browseFollowingsTours
 * container.
 */
package co.syvavel.main.yourFeed;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syvavel.R;
import co.syvavel.common.base.BaseTourStoreFragment;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.feed.ExploreToursFragment;
import co.syvavel.feed.FeedToursViewModel;

import java.io.Serializable;
import java.util.List;

public class FollowingToursTabFragment extends BaseTourStoreFragment
{
    /**
     * Argument key under which the filtered tour list is passed to ExploreToursFragment.
     */
    private static final String FOLLOWING_TOURS_TAG = "FOLLOWING_TOURS";

    //Local
    private User user;
    private Land application;
    private FeedToursViewModel viewModel;

    public static FollowingToursTabFragment newInstance()
    {
        return new FollowingToursTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_following_tours_tab, container, false);

        application = (Land) getActivity().getApplication();
        // getCurrentUser must return a user here, because getUid is called on it without a null check.
        user = application.getCurrentUser();
        viewModel = ViewModelProviders.of(this).get(FeedToursViewModel.class);

        // The observer is registered before the user id is set, so that user's list reaches
        // showFollowingTours.
        setupObserver();

        viewModel.setUser(user.getUid());

        return view;
    }

    /**
     * The observer is tied to getViewLifecycleOwner, so it stops receiving updates when this
     * fragment's view is destroyed and is registered again on the next onCreateView.
     */
    private void setupObserver()
    {
        viewModel.followingTours.observe(getViewLifecycleOwner(), new Observer<List<Tour>>()
        {
            @Override
            public void onChanged(@Nullable List<Tour> tours)
            {
                // A null list is ignored, which leaves the last shown child fragment in place.
                if (tours != null)
                {
                    showFollowingTours(tours);
                }
            }
        });
    }

    /**
     * Each call builds a fresh ExploreToursFragment and replaces the current child, so every
     * emitted list rebuilds the displayed fragment and adds a child back stack entry.
     */
    private void showFollowingTours(List<Tour> tours)
    {
        Bundle extras = new Bundle();
        // The cast only succeeds if validatePublicTours returns a Serializable list implementation
        // such as ArrayList; otherwise it throws ClassCastException.
        extras.putSerializable(FOLLOWING_TOURS_TAG, (Serializable) validatePublicTours(tours));

        //Display
        ExploreToursFragment exploreToursFragment = new ExploreToursFragment();
        exploreToursFragment.setArguments(extras);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction actionToEdit = fragmentManager.beginTransaction();
        actionToEdit.addToBackStack(null);
        actionToEdit.replace(R.id.browseFollowingsTours, exploreToursFragment);
        actionToEdit.commit();
    }

    /**
     * Creator and review selections do nothing in this tab.
     */
    @Override
    public void onCreatorSelected(Tour tour)
    {

    }

    @Override
    public void onReviewSelected(Tour tour)
    {

    }

    /**
     * Favouriting is passed unchanged to BaseTourStoreFragment's implementation.
     */
    @Override
    public void onFavourited(Tour tour, boolean favourited)
    {
        super.onFavourited(tour, favourited);
    }
}
