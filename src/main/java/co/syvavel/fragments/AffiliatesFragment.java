/*
 * Lists the affiliates of one user in a recycler view. newInstance stores the user's id under
 * "UID" in the arguments, onCreate reads it back, and onCreateView inflates the layout and starts
 * a background task. That task fetches the list off the main thread, then on the main thread
 * builds the adapter and layout manager and attaches them to the recycler view found in
 * onCreateView.
 */
package co.syvavel.fragments;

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
import co.syvavel.adapters.AffiliatesRecyclerViewAdapter;
import co.syvavel.entities.Affiliate;
import co.syvavel.entities.User;
import co.syvavel.resources.AffiliateResource;

import java.util.List;

public class AffiliatesFragment extends Fragment {

    /* UI Elements */
    private RecyclerView affiliateRecyclerView;

    /* User UID */
    private String userId;

    public AffiliatesFragment() {
        // Required empty public constructor
    }

    public static AffiliatesFragment newInstance(User user) {

        AffiliatesFragment fragment = new AffiliatesFragment();
        Bundle args = new Bundle();

        // The key must match the one onCreate reads; a fragment created without newInstance keeps
        // userId null.
        args.putString("UID", user.getUid());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getString("UID");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_affliates, container, false);

        affiliateRecyclerView = view.findViewById(R.id.recyclerviewAffiliates);

        // The recycler view field is assigned before the task starts, because showAffiliates uses
        // it later.
        new backgroundGetAffiliates().execute();

        return view;
    }

    /**
     * Background Task to fetch the affiliates of the user
     *
     */
    private class backgroundGetAffiliates extends AsyncTask<String, String, List<Affiliate>> {

        protected List<Affiliate> loadAffiliates(String... params)
        {
            // Runs on the worker thread through doInBackground and reads the userId set in
            // onCreate.
            return new AffiliateResource().getListAffiliates(userId);
        }

        /**
         * Called from onPostExecute, so it touches views on the main thread; each run of the task
         * builds a new adapter and replaces any earlier one.
         */
        protected void showAffiliates(List<Affiliate> affiliateList)
        {

            // set the affiliate list to the recycler view adapter
            AffiliatesRecyclerViewAdapter affiliatesRecyclerViewAdapter = new AffiliatesRecyclerViewAdapter(affiliateList);

            // apply the layout manager to the recycler view;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            affiliateRecyclerView.setLayoutManager(layoutManager);

            // apply the item animator to the recycler view
            affiliateRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // set the recycler view adapter
            affiliateRecyclerView.setAdapter(affiliatesRecyclerViewAdapter);

        }

        @Override
        protected List<Affiliate> doInBackground(String... params) {
            // The params are passed along, but loadAffiliates ignores them.
            return loadAffiliates(params);
        }

        @Override
        protected void onPostExecute(List<Affiliate> affiliateList) {
            showAffiliates(affiliateList);
        }

    }

}
