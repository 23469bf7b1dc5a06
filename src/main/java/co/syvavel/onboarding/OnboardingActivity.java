/*
 * Shows the first onboarding screen, where the user picks categories from a group of checkable
 * chips before moving on to the final onboarding screen. onCreate binds views, gets the category
 * view model, reads the first-launch flag from default shared preferences and calls finish() if it
 * is set. It then builds the chip colour list, registers the observer and requests categories, so
 * the colours exist before any chip is made. Both buttons lead to OnboardingFinalActivity, while
 * Back opens LoadScreenActivity instead.
 */
package co.syvavel.onboarding;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.R;
import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.entities.Category;
import co.syvavel.entities.Land;
import co.syvavel.feed.MenuCategory.MenuCategoryViewModel;

import java.util.List;

public class OnboardingActivity extends AppCompatActivity {
    /**
     * Filled only by the category observer and read when Continue is clicked.
     */
    @BindView(R.id.chipGroupOnboarding)
    ChipGroup chipGroupElements;

    private SharedPreferences sharedPreferences;
    private Land land;
    private MenuCategoryViewModel categoryViewModel;
    /**
     * Shared by every chip, so all chips switch colour the same way when checked.
     */
    private ColorStateList backgroundChips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Must run before setupObservers, because onChanged reads chipGroupElements.
        ButterKnife.bind(this);
        categoryViewModel = ViewModelProviders.of(this).get(MenuCategoryViewModel.class);
        land = (Land) getApplication();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(land);
        // The key comes from a string resource and is the one OnboardingFinalActivity sets to true
        // when onboarding ends, so later launches close this screen.
        if (sharedPreferences.getBoolean(getResources().getString(R.string.firsTimeApp), false)){
            finish();
        }

        // ColorStateList tries rows in order. The first row matches checked chips, and the negated
        // attribute in the second matches any unchecked chip, so a checked chip takes colors[0].
        int states[][] = {{android.R.attr.state_checked},{-android.R.attr.state_checked}};
        int colors[] = {getResources().getColor(R.color.colorYellowLand), getResources().getColor(R.color.colorUnderlineItemRecycler)};
        backgroundChips=new ColorStateList(states,colors);
        setupObservers();
        // Issued after setupObservers, and the chips come only from what getCategories emits to
        // that observer.
        categoryViewModel.getCategoryList(0,0);
    }

    private void setupObservers() {
        // Passing the activity as lifecycle owner limits callbacks to while it is active and drops
        // the observer when it is destroyed.
        categoryViewModel.getCategories.observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(@Nullable List<Category> listCategories) {
                // A null or empty list leaves the group unchanged. Each non-empty emission appends
                // chips for the categories not shown yet and removes none.
                if (listCategories!=null && listCategories.size()>0) {
                    for (Category c : listCategories) {
                        // The chip id is the category id, so if a category with id 7 comes again,
                        // the lookup finds its chip and no second chip is added.
                        if (chipGroupElements.findViewById(c.getId()) != null) {
                            continue;
                        }
                        // getContext supplies the activity, since inside this anonymous Observer
                        // `this` is the observer.
                        Chip chip = new Chip(getContext());
                        chip.setText(c.getTitle());
                        chip.setId(c.getId());
                        chip.setCheckable(true);
                        // The chip is checkable but shows no check icon, so selection shows only
                        // through the background colour.
                        chip.setCheckedIconVisible(false);
                        chip.setClickable(true);
                        chip.setFocusable(true);
                        chip.setTextColor(getResources().getColor(R.color.colorButtonFollowText));
                        chip.setChipBackgroundColor(backgroundChips);
                        chipGroupElements.addView(chip);
                    }
                }
            }
        });
    }

    @OnClick(R.id.btnContinue)
    public void clickProceedOnboarding(){
        // Built from the titles of checked chips, each followed by ", ". With Food and Music
        // checked, the result is "Food, Music, ", and with none checked it stays empty.
        String selected="";
        int numberElements=chipGroupElements.getChildCount();
        if (numberElements>0){
            for (int i=0; i<numberElements;i++){
                // The cast relies on the group holding only Chip children, as the observer adds.
                Chip chip=(Chip)chipGroupElements.getChildAt(i);
                if (chip!=null){
                    if (chip.isChecked()){
                        selected+=chip.getText().toString()+", ";
                    }
                }
            }
        }
        Log.d("TAG:onBoarding", selected);
        // After logging, it goes the same way as Skip.
        clickSkipOnboarding();
    }

    @OnClick(R.id.bttSkipOnboarding)
    public void clickSkipOnboarding(){
        startActivity(new Intent(this,OnboardingFinalActivity.class));
    }

    private Activity getContext(){
        return this;
    }

    /**
     * Back starts LoadScreenActivity and closes this screen, rather than going to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoadScreenActivity.class));
        finish();
    }
}
