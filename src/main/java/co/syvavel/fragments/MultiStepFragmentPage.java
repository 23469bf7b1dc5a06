/*
 * One page of a multi-step flow, created through newInstance with a step index that selects one of
 * four layouts.
 */
package co.syvavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syvavel.R;

public class MultiStepFragmentPage extends Fragment {

    /**
     * The argument key shared by newInstance and onCreate.
     */
    public static final String ARG_STEP = "ARG_STEP";

    private int stepNumber;

    /**
     * Lets the host tell which step a page shows.
     */
    public int getStepNumber() {
        return stepNumber;
    }

    public static MultiStepFragmentPage newInstance(int step) {
        Bundle args = new Bundle();
        args.putInt(ARG_STEP, step);

        MultiStepFragmentPage fragment = new MultiStepFragmentPage();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the page came from newInstance, since getArguments is read without a null check.
        stepNumber = getArguments().getInt(ARG_STEP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView;

        // Steps 0 to 3 map to the first through fourth layouts. Any other value, such as 4 or -1,
        // falls back to the first layout.
        switch (stepNumber) {
            case 0:
                layoutView = inflater.inflate(R.layout.multistep_first, container, false);
                break;
            case 1:
                layoutView = inflater.inflate(R.layout.multistep_second, container, false);
                break;
            case 2:
                layoutView = inflater.inflate(R.layout.multistep_third, container, false);
                break;
            case 3:
                layoutView = inflater.inflate(R.layout.multistep_fourth, container, false);
                break;
            default:
                layoutView = inflater.inflate(R.layout.multistep_first, container, false);
                break;
        }

        return layoutView;
    }
}
