/*
 * Ends onboarding. The finish button stores the first-launch flag as true, which makes each
 * onboarding screen call finish() in later onCreate calls, and then opens MainContainerActivity.
 */
package co.syvavel.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.entities.Land;
import co.syvavel.main.MainContainerActivity;

public class OnboardingFinalActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private Land land;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_final);
        land = (Land) getApplication();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(land);
        // Same flag check as the other onboarding screens.
        if (sharedPreferences.getBoolean(getResources().getString(R.string.firsTimeApp), false)){
            finish();
        }
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bttFinishOnboarding)
    public void clickFinishOnboarding(){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(getResources().getString(R.string.firsTimeApp),true);
        // commit writes the flag at once, before the home screen starts, rather than in the
        // background.
        editor.commit();
        Intent toHome=new Intent(this,MainContainerActivity.class);
        // With CLEAR_TOP, if MainContainerActivity is already in the task, the activities above it
        // are closed and it comes to the front. Otherwise a new one starts.
        toHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toHome);
    }
}
