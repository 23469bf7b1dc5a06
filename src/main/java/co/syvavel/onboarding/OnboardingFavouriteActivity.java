/*
 * Shows a second onboarding screen with five text fields for favourites. It checks the same
 * first-launch flag as the other onboarding screens and calls finish() if the flag is set. Both of
 * its buttons open OnboardingFinalActivity.
 */
package co.syvavel.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.entities.Land;

public class OnboardingFavouriteActivity extends AppCompatActivity {
    /**
     * These five fields are bound in onCreate by ButterKnife.bind.
     */
    @BindView(R.id.edit_favourite_restaurant)
    EditText edtFavouriteRestaurant;
    @BindView(R.id.edit_favourite_movie)
    EditText edtFavouriteMovie;
    @BindView(R.id.edit_favourite_actor)
    EditText edtFavouriteActor;
    @BindView(R.id.edit_favourite_artist)
    EditText edtFavouriteArtist;
    @BindView(R.id.edit_favourite_band)
    EditText edtFavouriteBand;

    private SharedPreferences sharedPreferences;
    private Land land;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_favourite);
        land = (Land) getApplication();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(land);
        // Same shared-preferences key that OnboardingFinalActivity sets to true.
        if (sharedPreferences.getBoolean(getResources().getString(R.string.firsTimeApp), false)){
            finish();
        }
        // Binding comes after the flag check here, unlike OnboardingActivity.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bttContinueFavourite)
    public void clickContinueFavourite(){
        // Continue goes the same way as Skip.
        clickSkipFavourite();
    }

    @OnClick(R.id.bttSkipOnboardingFavourite)
    public void clickSkipFavourite(){
        startActivity(new Intent(this,OnboardingFinalActivity.class));
    }
}
