/*
 * Shows the tours of one user: the user in the "USER" argument, or else the signed-in user.
 * onViewCreated gets FeedToursViewModel, registers two observers and then sets the shown user's id
 * on the view model. For the viewer's own tours, the myTours result is loaded directly. For
 * another user's tours, the result passes validatePublicTours and is held in listCreatorsTours.
 * The viewer's id is then set for purchase checking, and the purchasedToursValidate observer marks
 * purchased entries before loading the list. Adapter taps on reviews and favourites are handled
 * here.
 */
package co.syvavel.feed;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syvavel.activities.TourRatingsActivity;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.common.base.BaseTourStoreFragment;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.TourStoreType;

import java.io.Serializable;
import java.util.List;

public class MyToursFragment extends BaseTourStoreFragment implements Serializable {

    private static final String TOUR_EDITED = "TOUR_EDITED";
    private static final String TOUR_OWNED_TAG = "TOUR_OWNED";
    private static final String TOUR_TO_RATE_TAG = "TOUR_TO_RATE";
    private static final String USER_TAG = "USER";

    /**
     * onActivityResult acts only on this request code together with RESULT_OK.
     */
    public static int RELOAD_TOUR_REQUEST_CODE = 1010;

    private FeedToursViewModel viewModel;
    private User user;
    private User currentUser;
    /**
     * Holds the creator's public tours between the myTours observer, which fills it, and the
     * purchase observer, which marks and loads it.
     */
    private List<Tour> listCreatorsTours;

    public MyToursFragment() {
    }

    public static MyToursFragment newInstance() {
        MyToursFragment fragment = new MyToursFragment();
        // An empty Bundle makes getArguments non-null in onCreate; with no "USER" entry, the
        // signed-in user's tours are shown.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentUser is the signed-in viewer, while user is the one whose tours are listed; they
        // differ when another user is passed in.
        currentUser = getUser();
        if (getArguments().getSerializable(USER_TAG) != null) {
            user = (User) getArguments().getSerializable(USER_TAG);
        } else {
            user = getUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(FeedToursViewModel.class);
        setupObserver();
        viewModel.setUser(user.getUid());
    }

    @Override
    public void onCreatorSelected(Tour tour) {

    }

    @Override
    public void onReviewSelected(Tour tour) {
        Intent rateTourIntent = new Intent(getActivity(), TourRatingsActivity.class);
        rateTourIntent.putExtra(TOUR_TO_RATE_TAG, tour);
        // The TOUR_OWNED extra repeats the tour's purchased state for the ratings screen.
        if (tour.isTourPurchased()) {
            rateTourIntent.putExtra(TOUR_OWNED_TAG, true);
        } else {
            rateTourIntent.putExtra(TOUR_OWNED_TAG, false);
        }
        startActivity(rateTourIntent);
    }

    @Override
    public void onFavourited(Tour tour, boolean favourite) {
        // SetFavourite runs with the tour id and the viewer's uid; only a true result sets the
        // tour's favourite state to the requested value.
        SetFavourite setFavourite = new SetFavourite(new SetFavourite.OnFavouriteSet() {
            @Override
            public void onFavouriteSet(Boolean isFav) {
                if (isFav) {
                    if(favourite) {
                        tour.setFav("1");
                    } else {
                        tour.setFav("0");
                    }
                }
            }
        },favourite);
        setFavourite.execute(tour.getId(),currentUser.getUid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RELOAD_TOUR_REQUEST_CODE) {
            // An edited tour returned under TOUR_EDITED replaces its entry through
            // updateTourOfList.
            if (data.hasExtra(TOUR_EDITED)) {
                Tour tourEdited = (Tour) data.getSerializableExtra(TOUR_EDITED);
                updateTourOfList(tourEdited);
            }
        }
    }

    private void setupObserver() {
        viewModel.myTours.observe(getViewLifecycleOwner(), new Observer<List<Tour>>() {
            @Override
            public void onChanged(@Nullable List<Tour> tours) {
                if (tours != null) {
                    // TextUtils.equals compares the two uids and treats two nulls as equal; a
                    // difference means another user's tours are shown.
                    if (!TextUtils.equals(currentUser.getUid(), user.getUid())) {
                        listCreatorsTours = validatePublicTours(tours);
                        // Only a non-empty public list leads to the purchase check; an empty one
                        // shows the empty feed at once.
                        if (listCreatorsTours.size() > 0) {
                            // Get the current user's purchased tours to mark them in the creator's list
                            viewModel.setUserValidate(currentUser.getUid());
                        } else {
                            showEmptyFeed();
                        }
                    } else {
                        if (tours.size() > 0) {
                            loadToursRecyclerview(tours,TourStoreType.MyTours,user);
                        } else {
                            showEmptyFeed();
                        }
                    }
                } else {
                    showEmptyFeed();
                }
            }
        });

        viewModel.purchasedToursValidate.observe(getViewLifecycleOwner(), new Observer<List<Tour>>() {
            @Override
            public void onChanged(@Nullable List<Tour> validatePurchasedTours) {
                if (validatePurchasedTours != null && validatePurchasedTours.size() > 0) {
                    for (Tour tour : validatePurchasedTours) {
                        // Entries are found with indexOf, which compares through Tour's equals.
                        if (listCreatorsTours.indexOf(tour) >= 0) {
                            listCreatorsTours.get(listCreatorsTours.indexOf(tour)).setPurchased();
                        }
                    }
                }
                // The list loads even when the purchase result is null or empty, and then no entry
                // is marked.
                loadToursRecyclerview(listCreatorsTours,TourStoreType.MyTours, user);
            }
        });
    }

}
