/*
 * Loads all tours in the background, keeps the public and active ones, and lets the user narrow
 * them by tour type and category through two spinners. onCreateView shows a progress dialog and
 * starts backgroundGetAllTours. That task fills tourList off the main thread, dismisses the
 * dialog, drops non-public or inactive tours, and fills the category spinner for the selected
 * type. Picking a type rebuilds the category spinner. Picking a category shows the matching tours
 * in the RecyclerView, with an adapter that also receives the listener taken from the host
 * activity.
 */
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import co.syvavel.R;
import co.syvavel.adapters.CategorySpinnerAdapter;
import co.syvavel.adapters.TourRecyclerViewAdapter;
import co.syvavel.adapters.TourTypeAdapter;
import co.syvavel.entities.Categories;
import co.syvavel.entities.Tour;
import co.syvavel.enums.TourType;
import co.syvavel.interfaces.OnTourSelected;
import co.syvavel.resources.TourResource;

import java.util.LinkedList;
import java.util.List;

/**
 * Fragment class to list and select different TourType
 */
public class TourTypeFragment extends Fragment {

    //views
    private Spinner spnTourType;
    private Spinner spnCategory;
    private RecyclerView recyclerView;
    private TourRecyclerViewAdapter tourRecyclerViewAdapter;

    private List<Tour> tourList;

    private TourListFragment tourListFragment;

    private OnTourSelected listener;

    private ProgressDialog progressDialog;
    private ListView listViewTours;

    public TourTypeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tourListFragment = new TourListFragment();
        // The host activity must implement OnTourSelected, or this cast throws.
        listener = (OnTourSelected) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tourtype, container, false);

        // The last argument makes the dialog indeterminate; it stays up until fetchTours dismisses
        // it.
        progressDialog = ProgressDialog.show(
                getActivity(),
                getString(R.string.land_name),
                getString(R.string.loading_guides_label),
                true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                new backgroundGetAllTours().execute(new String[0]);
            }
        }).start();

        spnTourType = layout.findViewById(R.id.spnTourType);
        spnCategory = layout.findViewById(R.id.spnCategory);
        recyclerView = layout.findViewById(R.id.tours_recycler_view);

        TourTypeAdapter adapter = new TourTypeAdapter(getActivity(), TourType.values());
        spnTourType.setAdapter(adapter);

        spnTourType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selections made before the tours have loaded are ignored; when loading finishes,
                // the task fills the category spinner itself.
                if (tourList != null) {
                    // The item id is used as an index into TourType.values(), so the adapter's ids
                    // must equal the enum ordinals; for example, id 2 selects the third TourType.
                    populateSelectedCategory(TourType.values()[(int) l]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The matches go into a new list, so tourList itself is not filtered by the
                // selection.
                List<Tour> newList = new LinkedList<>();
                if (tourList != null) {
                    for (Tour tour : tourList) {
                        // A tour is shown only when its type ordinal equals the type spinner's
                        // item id and its category, parsed as an integer, equals the category item
                        // id; a non-numeric category makes parseInt throw.
                        if (tour.getType().ordinal() == spnTourType.getSelectedItemId() &&
                                Integer.parseInt(tour.getCategory()) == l) {
                            newList.add(tour);
                        }
                    }
                    // specify the layout type
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                    // populate layout with tours (scrollable)
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    tourRecyclerViewAdapter = new TourRecyclerViewAdapter(newList, listener, true);
                    recyclerView.setAdapter(tourRecyclerViewAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return layout;
    }

    public void populateSelectedCategory(TourType type) {
        // The category adapter receives the full tourList along with the categories for the given
        // type.
        spnCategory.setAdapter(new CategorySpinnerAdapter(getActivity(), Categories.getCategories(type), type, tourList));
    }

    public class backgroundGetAllTours extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // The raw params array is cast to String[], which holds because onCreateView executes
            // the task with an empty String array.
            return fetchTours((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            filterPublicTours((String) result);
        }

        protected String fetchTours(String... params) {

            TourResource tourResource = new TourResource();
            // Runs on the background thread and assigns the shared tourList field that the spinner
            // listeners read on the main thread; the dialog is also dismissed from here.
            tourList = tourResource.getAllTours();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Returns null, so filterPublicTours always receives null and ignores its argument.
            return null;
        }

        protected void filterPublicTours(String result) {
            // keep only public, active tours
            for (int x = 0; x < tourList.size(); x++) {
                // A tour is removed when publicTour is anything but 1 or active is 0. After each
                // removal x steps back, so the element that shifts into index x is checked too.
                // With [keep, drop, drop], removing index 1 moves the third item to 1, and x--
                // makes the loop test it.
                if ((tourList.get(x).getPublicTour().compareTo("1") != 0) ||
                        (tourList.get(x).getActive().compareTo("0") == 0)) {
                    tourList.remove(x);
                    x--;
                }
            }

            // Fills the category spinner for the type selected at the end of loading, since
            // earlier selections were ignored while tourList was null.
            populateSelectedCategory(TourType.values()[(int) spnTourType.getSelectedItemId()]);
        }
    }

}
