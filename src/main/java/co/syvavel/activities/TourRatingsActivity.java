/*
 * Lists the ratings of a tour passed in the launch intent and shows its average score. Both are
 * loaded through RatingResource on background tasks that update the screen when they finish. Both
 * loads start in onCreate and again in onResume. Each task also writes its result onto the
 * launching intent, which is set as the activity result, so the caller can read the average and
 * the review count. A button to add a rating opens the feedback screen; it is shown only when the
 * rating list and the ownership flag allow it.
 */
package co.syvavel.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.adapters.RatingsRecyclerViewAdapter;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Rating;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.resources.RatingResource;

import java.util.ArrayList;
import java.util.List;

public class TourRatingsActivity extends BaseActivity {

    /**
     * TOUR_TO_RATE and TOUR_OWNED are read from the launch intent, while COUNT_REVIEWS and
     * RATE_TO_SHOW are written to the result.
     */
    private static final String TOUR_TO_RATE_TAG = "TOUR_TO_RATE";
    private static final String TOUR_REVIEWS = "COUNT_REVIEWS";
    private static final String TOUR_RATE_TO_SHOW = "RATE_TO_SHOW";
    private static final String TOUR_OWNED_TAG = "TOUR_OWNED";
    private RatingResource ratingResource = new RatingResource();
    private TextView avgRatingTextView;
    private TextView avgScoreTextView;
    private Tour tour;
    private Land land;
    private User user;
    /**
     * Passed as the average on the review-count path, where setIntentResult does not use it.
     */
    String emptyString = new String();
    private RecyclerView ratingRecyclerView;
    /**
     * The launch intent is reused as the result intent, so extras from both tasks accumulate on
     * one object.
     */
    private Intent intent;
    private FloatingActionButton fabNewRating;
    private FloatingActionButton flFeedbackBack;
    private boolean userOwnsTour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_ratings);

        land = (Land) getApplication();
        user = land.getCurrentUser();
        intent = getIntent();
        tour = (Tour) getIntent().getSerializableExtra(TOUR_TO_RATE_TAG);
        // The caller must put a Boolean TOUR_OWNED extra; an absent one fails when it is unboxed
        // to boolean.
        userOwnsTour = (Boolean) getIntent().getSerializableExtra(TOUR_OWNED_TAG);
        setAverageRatingOnScreen();

        fabNewRating = findViewById(R.id.fab_add_rating);
        // Stays hidden until showRatings decides whether the current user may add a rating.
        fabNewRating.hide();
        flFeedbackBack = findViewById(R.id.fl_feedback_back);
        flFeedbackBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ratingRecyclerView = findViewById(R.id.recyclerviewRatings);
        ratingRecyclerView.setVisibility(View.VISIBLE);
        getTourRatings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs right after onCreate and again on return from the feedback screen, so a newly added
        // rating appears in the list and in the average.
        setAverageRatingOnScreen();
        getTourRatings();
    }

    // Handles the back arrow in the toolbar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setAverageRatingOnScreen() {
        new backgroundSetAvgOnScreen().execute();
    }

    private void getTourRatings() {
        new backgroundGetAllRatings().execute();
    }

    private void setIntentResult(String type, List<Rating> ratings, String avgRating) {
        // Callers pass the constant itself, so the identity check selects the average branch. Any
        // other type stores the list size; for example, 4 ratings give COUNT_REVIEWS = 4.
        if (type == TOUR_RATE_TO_SHOW) {
            intent.putExtra(TOUR_RATE_TO_SHOW, avgRating);
        } else {
            intent.putExtra(TOUR_REVIEWS, ratings.size());
        }
        // Each call sets the result again with the same intent, so once both tasks have finished
        // the result carries both extras.
        setResult(RESULT_OK, intent);
    }

    private void onNewRatingSelected() {
        Intent intent = new Intent(TourRatingsActivity.this, UserFeedbackActivity.class);
        intent.putExtra("TOUR_TO_RATE", tour);
        startActivity(intent);
    }

    /**
     * doInBackground makes the RatingResource call off the main thread, and onPostExecute runs on
     * the main thread, where views may be changed.
     */
    public class backgroundSetAvgOnScreen extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return loadAvgRating(params);
        }

        @Override
        protected void onPostExecute(String updatedRating) {
            showAvgRating(updatedRating);
        }

        protected String loadAvgRating(Void[] params) {
            return ratingResource.getAvgRating(tour.getId());
        }

        protected void showAvgRating(String updatedRating) {
            // The views are looked up and styled on every run, so each resume restyles the same
            // two text views.
            avgRatingTextView = findViewById(R.id.avgRatingTextView);
            avgRatingTextView.setTextSize(16);
            avgRatingTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            avgRatingTextView.setText("Average Rating: ");

            avgScoreTextView = findViewById(R.id.text_view_score);
            avgScoreTextView.setTextSize(16);
            avgScoreTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            avgScoreTextView.setText(updatedRating);
            setIntentResult(TOUR_RATE_TO_SHOW, new ArrayList<Rating>(), updatedRating);
        }
    }

    public class backgroundGetAllRatings extends AsyncTask<Void, Void, List<Rating>> {
        @Override
        protected List<Rating> doInBackground(Void... params) {
            return loadRatings(params);
        }

        @Override
        protected void onPostExecute(List<Rating> ratings) {
            showRatings(ratings);
        }

        protected List<Rating> loadRatings(Void[] params) {
            return ratingResource.getAllRatings(tour.getId());
        }

        protected void showRatings(List<Rating> ratings) {
            boolean userHasRated = false;
            RatingsRecyclerViewAdapter ratingsRecyclerViewAdapter = new RatingsRecyclerViewAdapter(TourRatingsActivity.this, ratings, user);
            ratingRecyclerView.setLayoutManager(new LinearLayoutManager(ratingRecyclerView.getContext()));
            ratingRecyclerView.setItemAnimator(new DefaultItemAnimator());
            ratingRecyclerView.setAdapter(ratingsRecyclerViewAdapter);

            // Records the count before the button check, so the result reflects the ratings even
            // when the button stays hidden.
            setIntentResult(TOUR_REVIEWS, ratings, emptyString);

            // Stops at the first rating whose user id matches the current user's uid.
            for (Rating r: ratings){
                if(r.getUserid().matches(user.getUid())){
                    userHasRated = true;
                    break;
                }
            }
            // The button appears only when the user has not rated, userOwnsTour is true and the
            // tour's uid differs from the user's. For example, an unrated tour with the flag true
            // and another creator shows the button.
            if(userHasRated || !userOwnsTour || tour.getUid().equals(user.getUid())){
                fabNewRating.hide();
            } else {
                fabNewRating.show();
                // A listener is set each time the button is shown, and it replaces the earlier
                // one.
                fabNewRating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNewRatingSelected();
                    }
                });
            }
        }
    }
}
