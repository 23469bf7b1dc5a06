/*
 * Shows the favourites tab's tour list: when the view is inflated, it creates an
 * ExploreToursFragment, gives it a string flag under the SEARCH_FAVOURITE key, and places it in
 * the exploreFavouriteGuides container through the child fragment manager.
 */
package co.syvavel.main.yourFeed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syvavel.R;
import co.syvavel.feed.ExploreToursFragment;

public class FavouriteTourTabFragment extends Fragment
{
    private static final String SEARCH_FAVOURITE_TAG = "SEARCH_FAVOURITE";

    public static FavouriteTourTabFragment newInstance()
    {
        return new FavouriteTourTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_favourite_tour_tab, container, false);

        Bundle args = new Bundle();
        // The flag is stored as the string "1", so the child must read it with getString; what the
        // flag selects is decided inside ExploreToursFragment.
        args.putString(SEARCH_FAVOURITE_TAG, "1");

        ExploreToursFragment exploreGuidesFragment = new ExploreToursFragment();
        exploreGuidesFragment.setArguments(args);

        FragmentManager fragmentManager = getChildFragmentManager();
        // This transaction runs on every onCreateView, so each time the view is recreated the
        // previous child is replaced and another entry goes on the child back stack.
        FragmentTransaction actionToEdit = fragmentManager.beginTransaction();
        actionToEdit.addToBackStack(null);
        actionToEdit.replace(R.id.exploreFavouriteGuides, exploreGuidesFragment);
        actionToEdit.commit();

        return view;
    }
}
