/*
 * Shows a fixed ad layout: onCreateView inflates it without attaching it to the container, and no
 * other state or behavior is added.
 */
package co.syvavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syvavel.R;

public class AdFragment extends Fragment {


    /**
     * Fragments are recreated through the no-argument constructor, so it must stay public.
     */
    public AdFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



}
