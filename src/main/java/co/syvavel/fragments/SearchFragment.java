/*
 * Shows geocoder search results as a tappable list. onCreateView makes the Geocoder and points it
 * back at this fragment; the geocoder then sends a name-to-coordinates map through setSearchHash
 * and the names through populateRecyclerView. A tap looks the name up in that map and passes both
 * to searchLocationActivity, which must be set before the first tap.
 */
package co.syvavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.activities.SearchLocationActivity;
import co.syvavel.entities.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the place names the Geocoder found; tapping one hands its coordinates to
 * SearchLocationActivity.selectLocation.
 */
public class SearchFragment extends Fragment {

    /**
     * Public and assigned from outside; the fragment never sets it.
     */
    public SearchLocationActivity searchLocationActivity;
    public Geocoder sGeocoder;
    public ProgressBar progressBar;

    private RecyclerView recyclerView;
    /**
     * Keyed by display name, so two results with the same name share one entry.
     */
    private HashMap<String, LatLng> searchHash = new HashMap<>();
    private List<String> searchNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        progressBar = view.findViewById(R.id.progress_bar_search);
        recyclerView = view.findViewById(R.id.recycler_view_search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SearchResultAdapter());

        // The geocoder reports progress and results back to this fragment.
        sGeocoder = new Geocoder(getActivity());
        sGeocoder.mSearchFragment = this;

        return view;
    }

    // The geocoder clears and refills its own collections on a worker thread during the next
    // search, so copies are kept here.
    public void setSearchHash(HashMap<String, LatLng> searchHash) {
        this.searchHash = new HashMap<>(searchHash);
    }

    /**
     * Copies the names and redraws the list; it touches the RecyclerView, so it must run on the
     * main thread.
     */
    public void populateRecyclerView(ArrayList<String> searchNames) {
        this.searchNames = new ArrayList<>(searchNames);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtName;

            ViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(android.R.id.text1);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // name is final, so the click handler keeps the name bound at this position; each
            // rebind replaces the old listener with a fresh one.
            final String name = searchNames.get(position);
            holder.txtName.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name missing from searchHash passes null coordinates to selectLocation.
                    searchLocationActivity.selectLocation(name, searchHash.get(name));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero before the first results arrive, so the list starts empty.
            return searchNames.size();
        }
    }
}
