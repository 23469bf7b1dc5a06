/*
 * Reads a tour, an optional location and a from-card flag from the launching intent, then shows
 * that item's title and current score in the header. It wires five rating bars to one shared
 * listener. Every rating change calls showTotal, which passes all five current ratings to the view
 * model and writes the integer total it returns into the total text. The bars must be looked up
 * before the first showTotal call, since showTotal reads every one of them.
 */
package co.syvavel.csr;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.common.customviews.CSRBanner;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.Tour;

/**
 * CSR (corporate social responsibility) form of a tour, or of one of its places when opened from a
 * location card (CSR_FROM_CARD). It shows the current score and adds up the five criteria the
 * user rates into a score out of 100. Nothing is sent: the API has no CSR endpoint.
 */
public class CsrFormActivity extends BaseActivity {

    /**
     * Keys under which onCreate reads the intent extras.
     */
    private static final String CSR_TAG = "TOUR_TO_CSR";
    private static final String LOCATION_CSR_TAG = "LOCATION_CSR";
    private static final String CSR_FROM_CARD_TAG = "CSR_FROM_CARD";

    private CsrFormViewModel viewModel;
    private RatingBar ratingIntegrity;
    private RatingBar ratingIncome;
    private RatingBar ratingDoingGood;
    private RatingBar ratingCommunity;
    private RatingBar ratingEnvironmental;
    private TextView txtTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csr_form);
        ButterKnife.bind(this);

        // Scoped to this activity through ViewModelProviders, so the same instance is returned
        // after a configuration change.
        viewModel = ViewModelProviders.of(this).get(CsrFormViewModel.class);

        Tour tour = (Tour) getIntent().getSerializableExtra(CSR_TAG);
        LocationData locationData = (LocationData) getIntent().getSerializableExtra(LOCATION_CSR_TAG);
        // Boolean.TRUE.equals makes a missing extra (null) or a value that isn't true count as
        // false, so the tour branch is taken.
        boolean fromCard = Boolean.TRUE.equals(getIntent().getSerializableExtra(CSR_FROM_CARD_TAG));

        TextView txtTitle = findViewById(R.id.txtCsrTitle);
        CSRBanner csrBanner = findViewById(R.id.csrBanner);
        // The location is shown only when the flag is set and the location extra is also present;
        // otherwise the tour's title and score are used.
        if (fromCard && locationData != null) {
            txtTitle.setText(locationData.getTitle());
            csrBanner.setCSRValue(locationData.getCsr());
        } else {
            txtTitle.setText(tour.getTitle());
            csrBanner.setCSRValue(tour.getCsr());
        }

        ratingIntegrity = findViewById(R.id.rating_bar_integrity);
        ratingIncome = findViewById(R.id.rating_bar_income);
        ratingDoingGood = findViewById(R.id.rating_bar_doing_good);
        ratingCommunity = findViewById(R.id.rating_bar_community);
        ratingEnvironmental = findViewById(R.id.rating_bar_environmental);
        txtTotal = findViewById(R.id.txtCsrTotal);

        // One listener serves all five bars; it ignores which bar changed and whether the user
        // moved it, and always recomputes from all five.
        RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                showTotal();
            }
        };
        ratingIntegrity.setOnRatingBarChangeListener(listener);
        ratingIncome.setOnRatingBarChangeListener(listener);
        ratingDoingGood.setOnRatingBarChangeListener(listener);
        ratingCommunity.setOnRatingBarChangeListener(listener);
        ratingEnvironmental.setOnRatingBarChangeListener(listener);
        // Shows the total of the bars' starting ratings before any change happens.
        showTotal();
    }

    private void showTotal() {
        // Ratings are float star values; turning them into the integer out of 100 is left to
        // calculateTotalCsr, and the result is printed as returned.
        int total = viewModel.calculateTotalCsr(ratingIntegrity.getRating(), ratingIncome.getRating(),
                ratingDoingGood.getRating(), ratingCommunity.getRating(), ratingEnvironmental.getRating());
        txtTotal.setText("Your CSR score: " + total + " / 100");
    }

    @OnClick(R.id.fl_button_csr_back)
    public void onBackPressedCsr() {
        finish();
    }
}
