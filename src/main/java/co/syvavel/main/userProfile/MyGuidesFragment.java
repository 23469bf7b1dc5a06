/*
 * Shows a user's guides inside a profile by hosting a MyToursFragment in frameMyGuides, built from
 * the User passed to newInstance. It shows the add-tour and guide-trends buttons, or hides both on
 * a creator profile. Adding a tour starts CreateTourActivity for a result, and a RESULT_OK reply
 * with RELOAD_GUIDES_REQUEST_CODE rebuilds the child fragment so the list reloads. As an
 * OnTourSelected listener it opens tour details and sets favourites through the SetFavourite task.
 */
package co.syvavel.main.userProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.activities.GuideTrendsActivity;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.common.base.BaseTourStoreFragment;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.feed.FeedToursViewModel;
import co.syvavel.feed.MyToursFragment;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.tour.TourDetailActivity;

import java.util.List;

public class MyGuidesFragment extends BaseTourStoreFragment implements OnTourSelected {

    private static final String USER_TAG = "USER";
    private static final String TOUR_TO_DISPLAY_TAG="TOUR_TO_DISPLAY";
    private static final String IS_CREATOR_PROFILE_TAG = "IS_CREATOR_PROFILE";

    /**
     * Request code matched in onActivityResult to decide whether the child list must be rebuilt.
     */
    public static int RELOAD_GUIDES_REQUEST_CODE =100;

    @BindView(R.id.fab_add_tour)
    FloatingActionButton fabAddTour;

    @BindView(R.id.bttGuideTrends)
    Button bttGuideTrends;

    private User user;
    private FeedToursViewModel viewModel;
    private Land application;
    /**
     * Only read in onFavourited; while it is null, favourite results skip the list update.
     */
    private List<Tour> listTour;
    private Boolean creatorProfile;

    /**
     * Arguments go in a Bundle so the system can hand them back when it recreates the fragment;
     * putSerializable needs User to be Serializable.
     */
    public static MyGuidesFragment newInstance(User user, boolean isCreatorProfile) {
        MyGuidesFragment fragment = new MyGuidesFragment();
        Bundle fragArgs = new Bundle();
        fragArgs.putSerializable(USER_TAG, user);
        fragArgs.putBoolean(IS_CREATOR_PROFILE_TAG, isCreatorProfile);
        fragment.setArguments(fragArgs);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onFavourited, which needs the current user's uid.
        application = (Land) getActivity().getApplication();

        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(USER_TAG);
            creatorProfile = getArguments().getBoolean(IS_CREATOR_PROFILE_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_guides, container, false);
        ButterKnife.bind(this, rootView);

        // Each time the view is built, a new MyToursFragment replaces whatever child was there.
        chargeFragmentGuides();

        setupProfileCreatorConfig();
        return rootView;
    }

    @Override
    public void onTourSelected(Tour tour) {
        // The whole Tour travels to TourDetailActivity as an extra under TOUR_TO_DISPLAY.
        Intent tourDetailIntent = new Intent(getActivity(), TourDetailActivity.class);
        tourDetailIntent.putExtra(TOUR_TO_DISPLAY_TAG,tour);
        startActivity(tourDetailIntent);
    }

    @Override
    public void onCreatorSelected(Tour tour) {
        //Not used in this view
    }

    @Override
    public void onReviewSelected(Tour tour) {
        //Not used in this view
    }

    @Override
    public void onNewTourSelected() {
        // Sends the list's own add-tour entry through the same flow as the floating button.
        onClickAddTour();
    }

    @Override
    public void onFavourited(Tour tour, boolean set) {


        // The task is given the tour id and the current user's uid, and the requested state
        // through its constructor.
        new SetFavourite(new SetFavourite.OnFavouriteSet() {
            @Override
            public void onFavouriteSet(Boolean isSuccessful) {

                // indexOf matches by Tour.equals; it is -1 when listTour is null or lacks the
                // tour.
                int index=listTour != null ? listTour.indexOf(tour) : -1;
                // The flag is stored as "1" or "0" from the requested state, whatever isSuccessful
                // holds. Only a listed tour is put back into listTour.
                tour.setFav(set ? "1" : "0");
                if (index >= 0)
                    listTour.set(index,tour);
            }
        },set)
                .execute(tour.getId(),application.getCurrentUser().getUid());
    }

    @OnClick(R.id.fab_add_tour)
    public void onClickAddTour() {

       // Started for a result so onActivityResult can reload the guides once a tour is created.
       startActivityForResult(new Intent(getActivity(), CreateTourActivity.class),RELOAD_GUIDES_REQUEST_CODE);
    }

    @OnClick(R.id.bttGuideTrends)
    public void onClickGuideTrends(){
        startActivity(new Intent(getActivity(), GuideTrendsActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match; a cancelled creation leaves the list as it is.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == RELOAD_GUIDES_REQUEST_CODE) {
               chargeFragmentGuides();
            }
        }
    }

    /**
     * Passes the same user to a new MyToursFragment and swaps it into frameMyGuides through the
     * child fragment manager. Because addToBackStack(null) runs each time, each reload adds
     * another child back-stack entry.
     */
    private void chargeFragmentGuides(){
        Bundle bundle=new Bundle();
        bundle.putSerializable(USER_TAG,user);
        MyToursFragment myToursFragment=new MyToursFragment();
        myToursFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.frameMyGuides,myToursFragment);
        fragmentTransaction.commit();
    }

    private void setupProfileCreatorConfig() {

        // A creator profile hides both actions; any other profile shows both.
        if(creatorProfile){
            fabAddTour.hide();
            bttGuideTrends.setVisibility(View.GONE);

        }else{
            fabAddTour.show();
            bttGuideTrends.setVisibility(View.VISIBLE);
        }
    }
}
