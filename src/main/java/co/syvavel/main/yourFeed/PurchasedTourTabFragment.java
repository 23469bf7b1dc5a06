/*
 * Runs the purchased tours tab: it embeds a PurchasedToursFragment in the browsePurchasedTours
 * container and acts as an OnTourSelected listener. Selecting a tour opens TourDetailActivity with
 * that tour as an extra. Favouriting sends the tour id and current user id to the SetFavourite
 * task and updates the tour's fav flag in its callback. Each time the tab becomes visible to the
 * user, the child fragment is asked to validate itself.
 */
package co.syvavel.main.yourFeed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.feed.PurchasedToursFragment;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.tour.TourDetailActivity;

import java.util.List;

public class PurchasedTourTabFragment extends Fragment implements OnTourSelected
{
    @BindView(R.id.browsePurchasedTours)
    FrameLayout browsePurchasedTours;

    //Local
    private List<Tour> listTour;
    /**
     * Kept so setUserVisibleHint can reach the child; it is null until onCreateView has run.
     */
    private PurchasedToursFragment purchasedToursFragment;

    private Land application;

    public static PurchasedTourTabFragment newInstance()
    {
        return new PurchasedTourTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_purchased_tour_tab, container, false);
        ButterKnife.bind(this, view);

        application = (Land) getActivity().getApplication();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction actionToEdit = fragmentManager.beginTransaction();

        purchasedToursFragment = new PurchasedToursFragment();
        actionToEdit.addToBackStack(null);
        actionToEdit.replace(R.id.browsePurchasedTours, purchasedToursFragment);
        actionToEdit.commit();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // ViewPager can call setUserVisibleHint before this fragment's view exists, so the null
        // check skips validate when the child hasn't been created yet.
        if(isVisibleToUser && purchasedToursFragment != null)
        {
            purchasedToursFragment.validate();
        }
    }

    @Override
    public void onTourSelected(Tour tour)
    {
        Intent intent = new Intent(getActivity(), TourDetailActivity.class);
        // TourDetailActivity receives the tour under the TOUR_TO_DISPLAY key; Tour has to be
        // Serializable or Parcelable for this putExtra overload to compile.
        intent.putExtra("TOUR_TO_DISPLAY", tour);
        startActivity(intent);
    }

    @Override
    public void onCreatorSelected(Tour tour)
    {

    }

    @Override
    public void onNewTourSelected()
    {

    }

    @Override
    public void onReviewSelected(Tour tour)
    {

    }

    @Override
    public void onFavourited(final Tour tour, final boolean favourited)
    {
        // The parameters are positional, tour id first and then the current user's uid;
        // getCurrentUser must return a user here, because getUid is called on it directly.
        String[] auth = {tour.getId(), application.getCurrentUser().getUid()};
        SetFavourite setFavourite = new SetFavourite(new SetFavourite.OnFavouriteSet()
        {
            @Override
            public void onFavouriteSet(Boolean success)
            {
                // The success value is not checked: the fav flag becomes "1" or "0" from the
                // requested state alone.
                if(favourited)
                {
                    tour.setFav("1");
                }
                else
                {
                    tour.setFav("0");
                }
            }
        }, favourited);
        // The callback changes the same Tour object that was passed in, so any list holding that
        // object sees the new flag.
        setFavourite.execute(auth);
    }
}
