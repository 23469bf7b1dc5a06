/*
 * Hosts the tour store's three tabs (explore, following and my tours), swapping child fragments in
 * one container as the horizontal bar reports a tab index. It also implements OnTourSelected: a
 * chosen tour opens its detail screen. A favourite toggle is sent through SetFavourite and written
 * into the held tour list when it completes. The add button is shown only on the my-tours tab and
 * opens the tour creator for a result; an OK result rebuilds that tab. The my-tours tab and the
 * favourite toggle both read the current user from the Land application set in onCreate.
 */
package co.syvavel.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.syvavel.R;
import co.syvavel.asynctasks.GetAllUserTours;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.common.customviews.LandHorizontalBar;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.enums.TourStoreType;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.tour.TourDetailActivity;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class TourStoreFragment extends Fragment implements OnTourSelected {

    /**
     * Intent extra key under which the selected tour is passed to TourDetailActivity.
     */
    private static final String TOUR_TO_DISPLAY_TAG="TOUR_TO_DISPLAY";
    /**
     * Request code of the guide editor opened by the add button; an OK result reloads my tours.
     */
    private static final int RELOAD_GUIDES_REQUEST_CODE = 1020;
    private FloatingActionButton fabAddTour;
    private LandHorizontalBar horizontalTourBar;
    private TourStoreType activeButton;
    /**
     * Set by newInstance and searched by onFavourited; it lives in a field, not in the arguments
     * bundle.
     */
    private List<Tour> listTour;
    private TourStoreType selectedTab = TourStoreType.ExploreTours;
    private GetAllUserTours.OnGetTours onGetTours;
    private Land application;
    private OnTourSelected tourListener;

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    public TourStoreFragment() {
        // Required empty public constructor
    }

    public static TourStoreFragment newInstance(List<Tour> tours) {
        TourStoreFragment fragment = new TourStoreFragment();
        // The list reference is kept as given, so favourite updates also change the caller's list.
        fragment.listTour = tours;
        return fragment;
    }

    public static TourStoreFragment newInstance(List<Tour> listTour, TourStoreType selectedTab) {
        TourStoreFragment fragment = new TourStoreFragment();
        fragment.listTour = listTour;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to Land to reach the current user in setParamsFabAddTour and onFavourited.
        application=(Land)getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tour_store, container, false);
        fabAddTour = view.findViewById(R.id.fab_add_tour);
        horizontalTourBar = view.findViewById(R.id.land_tour_bar);
        tourListener = this;
        // Explore is the starting tab, so the add button starts hidden.
        setupSearchToursButton();
        setupHorizontalMenu();
        fabAddTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewTourSelected();
            }
        });
        return view;
    }

    private void setupHorizontalMenu() {
        horizontalTourBar.setOnClickListener(new LandHorizontalBar.LandOnClickListener() {
            @Override
            public void setOnClickListener(View v, int id) {
                // Ids 0, 1 and 2 map to explore, following and my tours; any other id does
                // nothing.
                switch (id) {
                    case 0:
                        setupSearchToursButton();
                        break;
                    case 1:
                        setupFollowingToursButton();
                        break;
                    case 2:
                        setupMyToursButton();
                        break;
                }
            }
        });
    }

    public void setupMyToursButton() {
        fabAddTour.setVisibility(View.VISIBLE);
        // A fresh fragment is created on every switch, so the tab rebuilds its content each time.
        MyToursFragment myToursFragment = new MyToursFragment();
        myToursFragment.setArguments(new Bundle());
        replaceFragment(myToursFragment);
        // Runs after the replace and adjusts the button from the current user's tours.
        setParamsFabAddTour();
    }

    public void setParamsFabAddTour() {
        // Full height with bottom-centre gravity; the 50 bottom margin is in pixels, not dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = 50;
        // The params are applied only if the user owns at least one of their listed tours; the
        // loop stops at the first owned tour, and otherwise the button keeps its layout.
        for (Tour tour : application.getCurrentUser().getUserTours()) {
            if (tour.isOwner(application.getCurrentUser().getUid())) {
                fabAddTour.setLayoutParams(params);
                break;
            }
        }
    }

    public void setupFollowingToursButton() {
        fabAddTour.setVisibility(View.GONE);
        PurchasedToursFragment purchasedToursFragment = new PurchasedToursFragment();
        replaceFragment(purchasedToursFragment);
    }

    public void setupSearchToursButton() {
        fabAddTour.setVisibility(View.GONE);
        ExploreToursFragment exploreToursFragment = new ExploreToursFragment();
        exploreToursFragment.setArguments(new Bundle());
        replaceFragment(exploreToursFragment);
    }

    @Override
    public void onTourSelected(Tour tour) {
        Intent intent = new Intent(getActivity(), TourDetailActivity.class);
        intent.putExtra(TOUR_TO_DISPLAY_TAG, tour);
        startActivity(intent);
    }

    @Override
    public void onCreatorSelected(Tour tour) {
    }

    @Override
    public void onFavourited(final Tour tour, final boolean isFavourite) {
        // The favourite flag is written as "1" or "0" only after SetFavourite calls back. The
        // updated tour is then stored back at its existing index, if the list holds it.
        SetFavourite.OnFavouriteSet onFavouriteSet = new SetFavourite.OnFavouriteSet() {
            @Override
            public void onFavouriteSet(Boolean isFavSet) {
                int position = listTour.indexOf(tour);
                tour.setFav(isFavourite ? "1" : "0");
                if (position >= 0) {
                    listTour.set(position, tour);
                }
            }
        };
        SetFavourite setFavourite = new SetFavourite(onFavouriteSet,isFavourite);
        // The task receives the tour id and the current user's uid.
        setFavourite.execute(tour.getId(), application.getCurrentUser().getUid());
    }

    @Override
    public void onReviewSelected(Tour tour) {
    }

    @Override
    public void onNewTourSelected() {
        // The request code lets onActivityResult tell this result apart from others.
        startActivityForResult(new Intent(getActivity(), CreateTourActivity.class), RELOAD_GUIDES_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must hold; a cancelled creator leaves the current tab untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == RELOAD_GUIDES_REQUEST_CODE) {
            setupMyToursButton();
        }
    }

    private void replaceFragment(Fragment fragment) {
        // The activity's fragment manager performs the swap in the browseTours container.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Each switch goes on the back stack, so Back returns to the previous tab's content;
        // explore, then following, then my tours, then Back twice shows explore again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.browseTours, fragment);
        fragmentTransaction.commit();
    }

}
