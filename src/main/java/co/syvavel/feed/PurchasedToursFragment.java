/*
 * Lists the tours the signed-in user has purchased. onViewCreated observes the view model's
 * purchasedTours, and onResume and validate set the user id on the view model, so the observer
 * receives a result after each resume. A null or empty result still reaches loadToursRecyclerview
 * before the empty feed is shown. Avatar taps open the creator's profile, review taps open the
 * ratings screen, and favourite changes go through SetFavourite.
 */
package co.syvavel.feed;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import co.syvavel.activities.CreatorProfileActivity;
import co.syvavel.activities.TourRatingsActivity;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.common.base.BaseTourStoreFragment;
import co.syvavel.entities.Tour;
import co.syvavel.enums.TourStoreType;

import java.io.Serializable;
import java.util.List;

public class PurchasedToursFragment extends BaseTourStoreFragment implements Serializable {

    private static final String USER_CREATOR_TAG = "USER_CREATOR";
    private static final String TOUR_OWNED_TAG = "TOUR_OWNED";
    private static final String TOUR_TO_RATE_TAG = "TOUR_TO_RATE";

    private FeedToursViewModel viewModel;

    public PurchasedToursFragment() {
    }

    public static PurchasedToursFragment newInstance() {
        // No arguments are set, since this list depends only on the signed-in user.
        return new PurchasedToursFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(FeedToursViewModel.class);
        viewModel.purchasedTours.observe(this, new Observer<List<Tour>>() {
            @Override
            public void onChanged(@Nullable List<Tour> purchasedTours) {
                // The list is handed over first, even when null or empty, and only then is the
                // empty feed shown.
                loadToursRecyclerview(purchasedTours, TourStoreType.PurchasedTours);
                if (purchasedTours == null || purchasedTours.size() == 0) {
                    showEmptyFeed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is set on every resume.
        viewModel.setUser(getUser().getUid());
    }

    @Override
    public void onCreatorSelected(Tour tour) {
        // A tour with an empty creator uid opens no profile.
        if (!tour.getUid().isEmpty()) {
            Intent creatorProfileIntent = new Intent(getActivity(), CreatorProfileActivity.class);
            creatorProfileIntent.putExtra(USER_CREATOR_TAG, tour.getUid());
            startActivity(creatorProfileIntent);
        }
    }

    @Override
    public void onReviewSelected(Tour tour) {
        Intent rateTourIntent = new Intent(getActivity(), TourRatingsActivity.class);
        rateTourIntent.putExtra(TOUR_TO_RATE_TAG, tour);
        if (tour.isTourPurchased()) {
            rateTourIntent.putExtra(TOUR_OWNED_TAG, true);
        } else {
            rateTourIntent.putExtra(TOUR_OWNED_TAG, false);
        }
        startActivity(rateTourIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results get no handling beyond the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFavourited(Tour tour, boolean favourite) {
        // As in the other tour lists, the tour's favourite state is set again only when the server
        // reports success.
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
        setFavourite.execute(tour.getId(),getUser().getUid());
    }

    /**
     * Lets callers outside the fragment set the current user's id on the view model again.
     */
    public void validate() {
        viewModel.setUser(getUser().getUid());
    }
}
