/*
 * Hosts a location search screen: a search fragment fills the placeholder, a text field collects a
 * query, and pressing Done or Enter hands that query to the fragment's geocoder. The activity and
 * the fragment share state both ways. The activity reads the fragment's sGeocoder, and the
 * fragment is given a back-reference to the activity. selectLocation returns the chosen title and
 * coordinates to the caller and finishes, and it echoes back a positive bookmark value that
 * arrived in the launch intent.
 */
package co.syvavel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.fragments.SearchFragment;

import com.google.android.gms.maps.model.LatLng;

public class SearchLocationActivity extends BaseActivity {

    /**
     * Created with the activity so that the editor listener can reach its sGeocoder; it only goes
     * on screen through the transaction in onCreate.
     */
    private SearchFragment searchFragment = new SearchFragment();
    private EditText mInput;
    /**
     * Holds the last non-empty query typed. It starts empty, so pressing Done before typing sends
     * an empty address.
     */
    private String mSearchString = "";
    /**
     * Bookmark value from the launch intent; zero means none, and zero is not returned.
     */
    private double pagePositionInBook = 0;

    public SearchLocationActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_location);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {

            // A missing extra yields 0, which selectLocation treats as no bookmark.
            pagePositionInBook = getIntent().getDoubleExtra("BOOKMARK_LOCATION", 0);

            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_x, R.anim.exit_x);
            // commit only schedules the transaction, so the fragment is not yet attached when the
            // next line sets its back-reference.
            ft.replace(R.id.searchPlaceholder, searchFragment).commit();

            searchFragment.searchLocationActivity = this;

        } catch (Exception ex) {

            // A failure while reading the extra or committing the fragment is only logged; the
            // search field below is still wired up.
            Log.e("GuideApp", "Error while searching for location: " + ex.getMessage());
        }

        mInput = findViewById(R.id.txtSearchInput);
        mInput.addTextChangedListener(new TextWatcher() {            //Adding Text watcher

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field leaves mSearchString at its previous value. For example,
                // typing "Oslo" and then deleting it keeps "Oslo" as the query.
                if(s.toString() == null || s.toString().compareTo("") == 0){

                } else {

                    mSearchString = s.toString();
                }
            }
        });

        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // The key event is null for editor actions, so it is read only when present.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    // A search starts only when the geocoder exists and is idle; otherwise the key
                    // press is consumed and no new request is made.
                    if (searchFragment.sGeocoder != null && !searchFragment.sGeocoder.Processing()) {

                        searchFragment.sGeocoder.setAddress(mSearchString);
                        searchFragment.sGeocoder.Refresh();
                    }

                    // Returning true consumes the action so the keyboard does not also perform its
                    // default handling.
                    return true;
                }
                // Other editor actions and keys are passed on for normal handling.
                return false;
            }
        });

        // Focus must come first because showSoftInput acts on the focused view; SHOW_IMPLICIT lets
        // the system decline to show the keyboard.
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Keeps the inflated root. attachToRoot is false because the container adds the view
         * itself.
         */
        private View rootView;

        public PlaceholderFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.placeholder_layout, container, false);
            return rootView;
        }
    }

    public void selectLocation(String title, LatLng loc) {

        Intent output = new Intent();
        output.putExtra("LOCATION_TO_ANIMATE_TITLE",title);
        output.putExtra("LOCATION_TO_ANIMATE_LAT",loc.latitude);
        output.putExtra("LOCATION_TO_ANIMATE_LNG",loc.longitude);

        // Only a positive bookmark is echoed: 12.5 is returned, while 0 is left out.
        if (pagePositionInBook > 0) {
            output.putExtra("BOOKMARK_LOCATION", pagePositionInBook);
        }

        // Result code 1 equals RESULT_FIRST_USER, not RESULT_OK, so the caller must test for 1.
        setResult(1, output);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {

                // Up navigation finishes without setResult, so the caller receives RESULT_CANCELED
                // and no location.
                finish();
                return true;
            }

            default:{

                return super.onOptionsItemSelected(item);
            }
        }
    }
}
