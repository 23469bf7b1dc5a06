/*
 * Collects a star rating and written feedback for a tour, then saves it off the main thread.
 * onCreate connects the submit button to validateForm, and only a form that passes starts the
 * backgroundSaveFeedback task. That task's doInBackground builds a Rating from the current user,
 * the tour and the form. Its onPostExecute reports the outcome and closes the screen when the save
 * succeeds. The user comes from the application object and the tour from the "TOUR_TO_RATE" extra;
 * both are read once in onCreate and later used by the task.
 */
package co.syvavel.activities;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Rating;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.layouts.CustomFont;
import co.syvavel.resources.RatingResource;

public class UserFeedbackActivity extends BaseActivity {

    private EditText editTextFeedback;
    private FloatingActionButton flNewFeedbackBack;
    private Button btnAddFeedback;
    private RatingBar ratingBar;
    private TextView toolbarTitle;
    private TextView rateTourTextView;
    private TextView feedbackIntroTextView;

    private User user;
    private Tour tour;
    private Land application;
    private RatingResource ratingResource = new RatingResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);

        application = (Land)getApplication();
        user = application.getCurrentUser();

        // The caller has to put a serializable Tour under this key, because buildAndSaveRating
        // reads its id without checking for null.
        tour = (Tour) getIntent().getSerializableExtra("TOUR_TO_RATE");

        CustomFont.applyFont(getApplicationContext(),findViewById(R.id.main_content), "fonts/helvetical.otf");

        feedbackIntroTextView = findViewById(R.id.feedbackIntroTextView);

        editTextFeedback = findViewById(R.id.editTextFeedback);

        btnAddFeedback = findViewById(R.id.btnAddFeedback);
        btnAddFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    saveFeedback();
                }
            }
        });

        ratingBar = findViewById(R.id.ratingBar);

        rateTourTextView = findViewById(R.id.rateTourTextView);
        rateTourTextView.setTypeface(Typeface.DEFAULT_BOLD);


        flNewFeedbackBack = findViewById(R.id.fl_new_feedback_back);
        flNewFeedbackBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating back button closes the screen without saving anything.
                finish();
            }
        });

    }



    private void saveFeedback() {
        new backgroundSaveFeedback().execute();
    }

    private boolean validateForm() {

        // Zero stars fails here, and so does an untouched bar. A half star such as 0.5 also fails
        // because it is below 1.
        if (ratingBar.getRating() < 1 || ratingBar.getRating() > 5) {
            Toast.makeText(this, "Please enter a valid number of stars", Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        if (editTextFeedback.getText().length() == 0 || editTextFeedback.getText() == null) {
            Toast.makeText(this, "Please write some feedback about the tour", Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                UserFeedbackActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class backgroundSaveFeedback extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return   buildAndSaveRating(params);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            showSaveResult(saved);
        }

        protected Boolean buildAndSaveRating(Void... params) {
            Rating rating = new Rating();
            // A missing or empty id leaves the matching Rating field unset instead of storing an
            // empty string.
            if (user.getUid() != null && (user.getUid().compareTo("") != 0)) {
                rating.setUserid(user.getUid());
            }
            if (tour.getId() != null && (tour.getId().compareTo("") != 0)) {
                rating.setTourid(tour.getId());
            }
            // Math.round turns a fractional rating into a whole number of stars, so 3.5 is stored
            // as "4" and 2.0 as "2".
            if(ratingBar.getRating() > 0 && ratingBar.getRating() <= 5) {
                rating.setRating(String.valueOf(Math.round(ratingBar.getRating())));
            }
            if (editTextFeedback.getText() != null && (editTextFeedback.getText().toString().compareTo("") != 0)) {
                rating.setComment(editTextFeedback.getText().toString());
            }

            // This runs on the background thread, and the returned flag is handed to onPostExecute
            // on the main thread.
            return ratingResource.saveRating(rating);
        }

        protected void showSaveResult(Boolean saved) {
            // Only a successful save finishes the activity. On failure the form stays filled, so
            // the user can submit again.
            if (saved) {
                Toast.makeText(UserFeedbackActivity.this, "Thank you for submitting your feedback!", Toast.LENGTH_SHORT)
                        .show();
                UserFeedbackActivity.this.finish();
            }
            else {
                Toast.makeText(UserFeedbackActivity.this, "Failed to save your review", Toast.LENGTH_LONG).show();
            }
        }
    }
}
