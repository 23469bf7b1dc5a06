/*
 * Shows the user-profile fragment in favourite-search mode and lets a caller get a chosen creator
 * back as the activity result. onCreate puts the fragment into the frame with the search flag set.
 * setParameterReturn attaches a Creators object to the launch intent and marks the result OK, so
 * it has to run before the activity finishes for the caller to see it.
 */
package co.syvavel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import co.syvavel.R;
import co.syvavel.entities.Creators;
import co.syvavel.main.userProfile.UserProfileFragment;

public class CreatorProfileActivity extends AppCompatActivity {

    private static final String USER_CREATOR_TAG  = "USER_CREATOR";
    private static final String SEARCH_FAVOURITE_TAG = "SEARCH_FAVOURITE";

    /**
     * The launch intent, kept so setParameterReturn can send the same intent back as the result.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_profile);

        intent = getIntent();

        Bundle args = new Bundle();
        args.putBoolean(SEARCH_FAVOURITE_TAG, true);
        UserProfileFragment profileFragment = new UserProfileFragment();
        profileFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This transaction is on the back stack, so a plain back press would only pop the fragment
        // and leave an empty frame. That is why onBackPressed also calls finish.
        transaction.addToBackStack(null);
        transaction.replace(R.id.frameLayoutCreatorProfile, profileFragment);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void setParameterReturn(Creators user) {
        intent.putExtra(USER_CREATOR_TAG, user);
        setResult(RESULT_OK, intent);
    }
}
