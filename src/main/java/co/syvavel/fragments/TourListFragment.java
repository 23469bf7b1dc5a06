/*
 * Lists the tours passed in the arguments and re-sorts them by the option picked in a spinner.
 * onCreate reads the list stored as a serializable under listTours. onCreateView shows an
 * empty-list message when the list has no items, fills the spinner with TourSortOption values, and
 * calls setupRecyclerView. That method sorts tourList with a TourComparator for the selected
 * option and sets a new adapter. Each spinner selection repeats the sort and the rebuild.
 */
package co.syvavel.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.adapters.TourRecyclerViewAdapter;
import co.syvavel.entities.Tour;
import co.syvavel.enums.TourSortOption;
import co.syvavel.implementations.TourComparator;

import java.util.Collections;
import java.util.List;

public class TourListFragment extends Fragment {

    public TourListFragment() {
        // Required empty public constructor
    }

    private RecyclerView recyclerView;

    private TourRecyclerViewAdapter recyclerViewAdapter;

    private List<Tour> tourList;

    public ProgressBar progressBar;

    private ArrayAdapter<TourSortOption> adapter;
    private Spinner spnSortOptions;

    private TextView txtMessageEmptyList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each view is looked up once here and kept in a field, since the spinner listener and
        // setupRecyclerView use them later.
        View layout = inflater.inflate(R.layout.fragment_places_list, container, false);

        recyclerView = layout.findViewById(R.id.recyclerviewSearch);
        progressBar = layout.findViewById(R.id.progressBarSearch);
        txtMessageEmptyList = layout.findViewById(R.id.txtMessageEmptyList);

        spnSortOptions = layout.findViewById(R.id.spnSortOptions);

        // show the empty-list message when there are no tours

        if(tourList.size() == 0) {
            txtMessageEmptyList.setVisibility(View.VISIBLE);
        }

        adapter = new ArrayAdapter<>(
                layout.getContext(), android.R.layout.simple_dropdown_item_1line,
                TourSortOption.getList());
        // The adapter must be set before setupRecyclerView runs, because the comparator takes its
        // option from adapter.getItem.
        spnSortOptions.setAdapter(adapter);

        // Android spinners also report their initial selection, so the list is sorted and rebuilt
        // again once the spinner is laid out.
        spnSortOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setupRecyclerView(recyclerView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        setupRecyclerView(recyclerView);

        return layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the fragment must be created with arguments that hold a List of Tour
        // under listTours, or this line throws or tourList stays null.
        tourList = (List<Tour>) getArguments().getSerializable("listTours");
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The sort reorders tourList in place, so later sorts start from the order left by the
        // previous choice.
        Collections.sort(tourList, new TourComparator(adapter.getItem(
                spnSortOptions.getSelectedItemPosition())));

        // A new adapter is built on every call instead of updating the existing one.
        recyclerViewAdapter = new TourRecyclerViewAdapter(getActivity(), tourList);
        recyclerView.setAdapter(recyclerViewAdapter);
    }
}
