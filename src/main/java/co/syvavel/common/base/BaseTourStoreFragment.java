/*
 * Subclasses call loadToursRecyclerview after the view exists. It builds a new adapter each time,
 * so the empty label and the list always match the latest tours. A tapped tour opens
 * TourDetailActivity for a result, and the add entry opens CreateTourActivity. A favourite toggle
 * runs SetFavourite in the background and changes the tour's local flag only on success. The
 * progress dialog is made once and dismissed in onDestroyView, so it does not outlive the view.
 */
package co.syvavel.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.adapters.ToursGridRecyclerAdapter;
import co.syvavel.asynctasks.SetFavourite;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.enums.TourStoreType;
import co.syvavel.feed.MyToursFragment;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.tour.TourDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the tour list screens: a list of tours with an empty view, the signed-in user,
 * a progress dialog and the tour callbacks every list handles the same way.
 */
public abstract class BaseTourStoreFragment extends Fragment implements OnTourSelected {

    /**
     * Extra key under which the tapped tour is handed to TourDetailActivity.
     */
    private static final String TOUR_TO_DISPLAY_TAG = "TOUR_TO_DISPLAY";

    private RecyclerView recyclerView;
    private TextView txtEmptyFeed;
    private ToursGridRecyclerAdapter toursAdapter;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tour_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.tours_recycler_view);
        txtEmptyFeed = view.findViewById(R.id.text_view_empty_feed);
    }

    /**
     * The signed-in user.
     */
    public User getUser() {
        // Needs the application to be Land, and works only while the fragment is attached, because
        // getActivity is null otherwise.
        return ((Land) getActivity().getApplication()).getCurrentUser();
    }

    /**
     * Keeps only the public tours, in a list that can be put into a Bundle.
     */
    public List<Tour> validatePublicTours(List<Tour> tours) {
        ArrayList<Tour> publicTours = new ArrayList<>();
        // tours must not be null: the loop would throw. Order is kept, e.g. [A public, B private,
        // C public] gives [A, C].
        for (Tour tour : tours) {
            if (tour.isPublic()) {
                publicTours.add(tour);
            }
        }
        return publicTours;
    }

    /**
     * Shows the tours together with the signed-in user from getUser.
     */
    public void loadToursRecyclerview(List<Tour> tours, TourStoreType type) {
        loadToursRecyclerview(tours, type, getUser());
    }

    /**
     * Shows the tours of the given user. A null list shows an empty one.
     */
    public void loadToursRecyclerview(List<Tour> tours, TourStoreType type, User user) {
        if (tours == null) {
            tours = new ArrayList<>();
        }
        // The empty label is visible exactly when there are no tours, e.g. for an empty or null
        // list.
        txtEmptyFeed.setVisibility(tours.size() > 0 ? View.GONE : View.VISIBLE);
        // A new adapter on every call, so earlier edits made through the old adapter are dropped,
        // and updateTourOfList acts on this one.
        toursAdapter = new ToursGridRecyclerAdapter(getActivity(), this, tours, user, type);
        // Must run after onViewCreated; before it, recyclerView and txtEmptyFeed are still null.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(toursAdapter);
    }

    public void showEmptyFeed() {
        txtEmptyFeed.setVisibility(View.VISIBLE);
    }

    /**
     * Puts an edited tour in place of the listed one with the same id.
     */
    public void updateTourOfList(Tour tour) {
        // Does nothing before the first loadToursRecyclerview has built an adapter.
        if (toursAdapter != null) {
            toursAdapter.updateTourList(tour);
        }
    }

    public void showProgressDialog() {
        // Built lazily and reused; cancelable, so the user can close it with Back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading_guides_label));
            progressDialog.setCancelable(true);
        }
        // Avoids showing the same dialog again when several loads start one after another.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog window is not left on a destroyed screen.
        dismissProgressDialog();
        super.onDestroyView();
    }

    /**
     * Opens the tour; an edited tour comes back to MyToursFragment under RELOAD_TOUR_REQUEST_CODE.
     */
    @Override
    public void onTourSelected(Tour tour) {
        Intent intent = new Intent(getActivity(), TourDetailActivity.class);
        intent.putExtra(TOUR_TO_DISPLAY_TAG, tour);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, MyToursFragment.RELOAD_TOUR_REQUEST_CODE);
    }

    @Override
    public void onNewTourSelected() {
        startActivity(new Intent(getActivity(), CreateTourActivity.class));
    }

    @Override
    public void onFavourited(final Tour tour, final boolean favourite) {
        // Given the tour id and the user's uid as execute arguments; favourite decides whether the
        // tour is marked or unmarked.
        new SetFavourite(new SetFavourite.OnFavouriteSet() {
            @Override
            public void onFavouriteSet(Boolean isSet) {
                // The local flag follows the request only when the server reports success.
                if (isSet) {
                    // The flag is stored as the string "1" or "0".
                    tour.setFav(favourite ? "1" : "0");
                }
            }
        }, favourite).execute(tour.getId(), getUser().getUid());
    }
}
