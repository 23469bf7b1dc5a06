/*
 * Shows a full-width menu pinned to the top of the screen with entries for processing a deal,
 * editing the profile, about and logout. Profile editing is started for a result, and on success
 * the target fragment's OnUpdateCoverListener is told to refresh. Logout clears the saved email
 * and password, logs out through the Land application object, opens the load screen and finishes
 * the current activity.
 */
package co.syvavel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.activities.AboutActivity;
import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.activities.ProcessDealActivity;
import co.syvavel.activities.UserProfileActivity;
import co.syvavel.entities.Land;

public class MenuDialogFragment extends DialogFragment {

    public interface OnUpdateCoverListener {
        public void onUpdateCover();
    }

    private OnUpdateCoverListener callback;

    /**
     * The request code that identifies profile-edit results in onActivityResult.
     */
    private static int UPDATE_PROFILE_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The opener must set a target fragment that implements OnUpdateCoverListener, because
        // onActivityResult calls it after a successful profile save.
        callback = (OnUpdateCoverListener) getTargetFragment();
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        // Reading the display width lets the dialog span the whole screen instead of its default
        // width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Top gravity together with full width gives the menu a drop-down look.
        window.setGravity(Gravity.TOP);
        params.width = metrics.widthPixels;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.background_light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu, null);

        LinearLayout btnProcessDeal = view.findViewById(R.id.linear_layout_process_deal);
        LinearLayout btnEditProfile = view.findViewById(R.id.linear_layout_edit_profile);
        LinearLayout btnAbout = view.findViewById(R.id.linear_layout_about);
        LinearLayout btnLogout = view.findViewById(R.id.linear_layout_logout);

        btnProcessDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProcessDealActivity.class));
            }
        });

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);

                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult.
                startActivityForResult(intent, UPDATE_PROFILE_CODE);
            }
        });

        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);

                startActivity(intent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Clear saved user credentials
                clearSavedCredentials();

                // Log out
                ((Land) getActivity().getApplication()).logout();

                // Start LoadScreenActivity
                Intent intent = new Intent(getActivity(), LoadScreenActivity.class);

                // The load screen starts after the credentials are removed and logout has been
                // called.
                startActivity(intent);

                // Kill activity
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored.
        if (requestCode == UPDATE_PROFILE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(), "Profile saved!", Toast.LENGTH_LONG).show();
                // Update menu with saved user data
                callback.onUpdateCover();
                // The dialog is dismissed whether the profile was saved or cancelled, and only a
                // save triggers the cover refresh.
                getDialog().dismiss();
            } else {
                // Dismiss the dialog on canceling saving user profile
                getDialog().dismiss();
            }
        }
    }

    /**
     * Removes only the email and password keys from the default shared preferences.
     */
    private void clearSavedCredentials() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication());

        // commit writes synchronously, so the keys are gone before logout runs.
        defaultSharedPreferences.edit()
                .remove("email")
                .remove("password")
                .commit();
    }
}
