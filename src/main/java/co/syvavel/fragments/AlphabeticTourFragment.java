package co.syvavel.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syvavel.R;
import co.syvavel.adapters.TourRecyclerViewAdapter;
import co.syvavel.entities.Tour;
import co.syvavel.enums.TourSortOption;
import co.syvavel.implementations.TourComparator;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.resources.TourResource;

import java.util.Collections;
import java.util.List;

/**
 * Lists public, active tours sorted by name. Loading runs in a background task behind a progress
 * dialog.
 */
public class AlphabeticTourFragment extends Fragment {

    /* Activity Elements */
    private ProgressDialog progressDialog;

    /* UI Elements */
    private RecyclerView recyclerView;

    /* Model Elements */
    private OnTourSelected listener;
    private TourRecyclerViewAdapter tourRecyclerViewAdapter;
    private List<Tour> tourList;

    public AlphabeticTourFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored and a plain instance is returned.
     */
    public static AlphabeticTourFragment newInstance(String param1, String param2)
    {
        return new AlphabeticTourFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alphabetic_tour, container, false);

        recyclerView = view.findViewById(R.id.tours_recycler_view);

        // The hosting activity must implement OnTourSelected, or this cast throws
        // ClassCastException.
        listener = (OnTourSelected) getActivity();

        // use the current activity context of the fragment for the loading dialog
        progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.app_name), "Loading Tours", true);

        // The dialog is shown before the task starts so the task can dismiss it when loading ends.
        new backgroundGetAllTours().execute();

        return view;
    }

    /**
     * Sets the sort list to the default of alphabetical followed by refreshing the adapter
     *
     */
    public void setSortList()
    {

        // sort the user tour by alphabetical
        Collections.sort(tourList, new TourComparator(TourSortOption.Alphabetical));

        // apply the layout manager to the recycler view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // apply the item animator to the recycler view
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Touches the recycler view, so it must run on the main thread. It is reached from
        // onPostExecute.
        tourRecyclerViewAdapter = new TourRecyclerViewAdapter(tourList, listener, true);

        recyclerView.setAdapter(tourRecyclerViewAdapter);

    }

    /**
     * Background Task to load all of the tours and filter out the non-public or inactive ones
     *
     */
    public class backgroundGetAllTours extends AsyncTask<String, String, String> {

        /**
         * Always returns null, so filterTours receives null and does not use it.
         */
        protected String loadAllTours(String... params) {

            TourResource tourResource = new TourResource();
            // Assigned on the background thread and read after onPostExecute hands control to the
            // main thread.
            tourList = tourResource.getAllTours();

            // dismiss the progress bar
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            return null;
        }

        protected void filterTours(String successMessage)
        {
            for (int i = 0; i < tourList.size(); i++) {

                // A tour stays only if publicTour is "1" and active is not "0". A null value in
                // either throws here.
                if (tourList.get(i).getPublicTour().compareTo("1") != 0 || tourList.get(i).getActive().compareTo("0") == 0) {

                    tourList.remove(i);
                    // stay on the same index, the next tour has moved into it
                    i--;

                }
            }

            // once all the data has been loaded from the background thread, set the sort to default
            setSortList();
        }

        @Override
        protected String doInBackground(String... params) {
            return loadAllTours(params);
        }

        @Override
        protected void onPostExecute(String successMessage) {
            filterTours(successMessage);
        }

    }

}
