/*
 * Shows a centered, transparent-backed dialog whose text and panel depend on the tag it was shown
 * with. Accepted and redeemed outcomes use the positive panel, and rejected and discarded outcomes
 * use the negative one.
 */
package co.syvavel.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.syvavel.R;

public class DealDialogFragment extends android.app.DialogFragment {

    private String action;

    private static int UPDATE_PROFILE_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag given to show() is read here and used in onCreateView, which runs after
        // onCreate. It must be non-null because equalsIgnoreCase is called on it.
        action = getTag();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the dialog window exists by then.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alert_deal, null);

        LinearLayout lytAccepted = view.findViewById(R.id.linear_layout_accepted);
        LinearLayout lytDeclined = view.findViewById(R.id.linear_layout_declined);
        TextView txtAccepted = view.findViewById(R.id.text_view_positive_result);
        TextView txtDeclined = view.findViewById(R.id.text_view_negative_result);

        // Matching ignores case, so "accepted" and "ACCEPTED" behave the same. A tag outside the
        // four values leaves both panels and texts as the layout defines them.
        if (action.equalsIgnoreCase("ACCEPTED")) {
            txtAccepted.setText(getString(R.string.deal_accepted));
            lytAccepted.setVisibility(View.VISIBLE);
            lytDeclined.setVisibility(View.GONE);
        } else if (action.equalsIgnoreCase("REJECTED")) {
            txtDeclined.setText(getString(R.string.deal_declined));
            lytAccepted.setVisibility(View.GONE);
            lytDeclined.setVisibility(View.VISIBLE);
        } else if (action.equalsIgnoreCase("REDEEMED")) {
            txtAccepted.setText(getString(R.string.deal_redeemed));
            lytAccepted.setVisibility(View.VISIBLE);
            lytDeclined.setVisibility(View.GONE);
        } else if (action.equalsIgnoreCase("DISCARDED")) {
            txtDeclined.setText(getString(R.string.deal_discarded));
            lytAccepted.setVisibility(View.GONE);
            lytDeclined.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
