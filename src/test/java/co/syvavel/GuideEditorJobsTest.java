/*
 * Robolectric tests drive the guide editor, the creator dashboard and the CSR form against the
 * server that TourResource, StatsResource and UserResource talk to. Robolectric does not launch
 * queued screens, so each test builds the next activity by hand from the intent the previous
 * screen queued. It then hands results back with receiveResult and checks both the views and the
 * stored data fetched through the resource classes. The helpers at the end take started intents,
 * fill the create form, answer the image cropper and search view trees and lists. Tests that
 * create guides delete them at the end through TourResource.
 */
package co.syvavel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import co.syvavel.activities.CreateLocationActivity;
import co.syvavel.activities.GuideTrendsActivity;
import co.syvavel.activities.LocationDataDetailActivity;
import co.syvavel.asynctasks.CalculateTourDistance;
import co.syvavel.common.customviews.CSRBanner;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.csr.CsrFormActivity;
import co.syvavel.entities.Book;
import co.syvavel.entities.Categories;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.Stats;
import co.syvavel.entities.Tour;
import co.syvavel.enums.BookTourAction;
import co.syvavel.enums.TourType;
import co.syvavel.feed.ExploreToursFragment;
import co.syvavel.feed.MyToursFragment;
import co.syvavel.feed.PurchasedToursFragment;
import co.syvavel.fragments.StatsFragment;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.resources.StatsResource;
import co.syvavel.resources.TourResource;
import co.syvavel.resources.UserResource;
import co.syvavel.tour.TourDetailActivity;
import co.syvavel.utils.Convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating and editing a guide, the creator dashboard and the CSR form (area D2).
 */
public class GuideEditorJobsTest extends ServerTest {

    /**
     * Runs the whole create flow from the profile tab: the add button queues an intent, the create
     * screen is built from it, filled, given a cover through the cropper and saved. The result is
     * then compared with the server copy and fed back to the main screen, so the refreshed list
     * can be checked.
     */
    @Test
    public void myGuidesAddButtonCreatesAGuideWithItsCoverAndReloadsTheList() throws Exception {
        MainContainerActivity main = signInAsGuide();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(R.id.itemProfile);
        // The add button exists only once the profile content is inflated, so the click waits for
        // it instead of assuming the tab switch is immediate.
        waitFor(() -> main.findViewById(R.id.fab_add_tour) != null);
        main.findViewById(R.id.fab_add_tour).performClick();
        Intent createIntent = started(main, CreateTourActivity.class);
        // Building from the captured intent keeps any extras the main screen put on it.
        CreateTourActivity create = Robolectric.buildActivity(CreateTourActivity.class, createIntent).setup().get();

        // fill waits for the server's categories before choosing one by name, so it runs before
        // the other fields are set.
        fill(create, "Harbour Lights Walk", "Hobbies and Activities");
        ((EditText) create.findViewById(R.id.edtTourPrice)).setText("2.50");
        ((CheckBox) create.findViewById(R.id.chkPublicTour)).setChecked(false);
        // The add-image button is expected to start the cropper, whose intent pickImage takes and
        // answers.
        create.findViewById(R.id.btnAddTourImage).performClick();
        pickImage(create, started(create, CropImageActivity.class));
        create.findViewById(R.id.btnSaveTour).performClick();
        // idle lets the save's callbacks run, so the dialog exists before getLatestDialog reads
        // it.
        idle();
        // A guide for sale: the creator confirms the PayPal account it is paid to.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        // The screen finishes only after the save goes through, so its result code and intent are
        // read after this wait.
        waitFor(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Only the id of the returned guide is used; the fields are checked on a fresh copy
        // fetched from the server.
        Tour saved = (Tour) shadowOf(create).getResultIntent().getSerializableExtra("TOUR_EDITED");
        Tour stored = new TourResource().getTour(saved.getId());
        assertEquals("Harbour Lights Walk", stored.getTitle());
        // The category name picked in fill is expected to be stored as the id string asserted
        // here, not as the name.
        assertEquals("6", stored.getCategory());
        assertEquals("2.50", stored.getPrice());
        assertTrue(!stored.isPublic());
        // The picked file is a PNG, yet the stored cover name is expected to end in .jpg, so it
        // does not follow the picked file's extension.
        assertTrue(stored.getImageCover().endsWith(".jpg"));
        // Forwarding the result is what lets the main screen show the new guide; shownAtEnd
        // scrolls because the new row may lie past the rows laid out.
        shadowOf(main).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        waitFor(() -> shownAtEnd(main.findViewById(R.id.frameMyGuides), "Harbour Lights Walk"));
        new TourResource().deleteTour(saved.getId());
    }

    /**
     * Seeds a private guide with two stops and opens it from My guides. It edits the guide through
     * the owner menu, adds a third stop, opens a stop's detail and saves a new title. Finally it
     * checks that the detail screen and the server both show that title.
     */
    @Test
    public void detailOwnerMenuEditsTheGuideAndItsLocationsAndHandsItBack() throws Exception {
        // The trailing arguments go to addTourLocation one by one, so the guide starts with two
        // stops.
        String id = privateGuide("Lanes Behind the Pier", "2", "3");
        // The device position is set before sign-in, so the stop detail opened later can show a
        // distance from it.
        deviceAt(44.3894, -79.6903);
        MainContainerActivity main = signInAsGuide();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(R.id.itemProfile);
        waitFor(() -> shownAtEnd(main.findViewById(R.id.frameMyGuides), "Lanes Behind the Pier"));
        // row climbs from the title text to its list row, so the tap reaches the row's own click
        // handler.
        row(findText(main.findViewById(R.id.frameMyGuides), "Lanes Behind the Pier")).performClick();
        Intent detailIntent = started(main, TourDetailActivity.class);
        TourDetailActivity detail = Robolectric.buildActivity(TourDetailActivity.class, detailIntent).setup().get();

        // The menu button opens a popup, and choose picks its entry by the visible label.
        detail.findViewById(R.id.btt_menu_option).performClick();
        choose(detail, "Edit guide");
        Intent editIntent = started(detail, CreateTourActivity.class);
        CreateTourActivity edit = Robolectric.buildActivity(CreateTourActivity.class, editIntent).setup().get();
        Spinner categories = edit.findViewById(R.id.spinnerCategory);
        // Categories arrive from the server, so the selected category is checked only after the
        // list has more than one entry.
        waitFor(() -> categories.getCount() > 1);
        assertEquals("Lanes Behind the Pier", ((EditText) edit.findViewById(R.id.edtTourTitle)).getText().toString());
        // The guide was seeded with category "5"; the editor is expected to preselect that entry,
        // whose name is asserted here.
        assertEquals("Food and Drink", ((Categories.Category) categories.getSelectedItem()).getName());
        RecyclerView locations = edit.findViewById(R.id.recyclerViewTourLocations);
        waitFor(() -> findText(locations, "Harbour Pier") != null);
        TextView bakery = findText(locations, "Baker's Corner");
        // Each stop row carries a deal label, read from string resources. The bakery stop is
        // expected to show the active-deal text, the pier stop the no-deal text.
        assertNotNull(findText(row(bakery), edit.getString(R.string.button_active_deal)));
        assertNotNull(findText(row(findText(locations, "Harbour Pier")), edit.getString(R.string.button_no_deal)));

        edit.findViewById(R.id.btnAddTourLocation).performClick();
        Intent addIntent = started(edit, CreateLocationActivity.class);
        CreateLocationActivity add = Robolectric.buildActivity(CreateLocationActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.edit_text_title)).setText("Lamp Post Seven");
        ((EditText) add.findViewById(R.id.edit_text_address)).setText("2 Lakeshore Dr");
        add.findViewById(R.id.button_save_location).performClick();
        // Saving sets RESULT_OK once the server answers. The back press then finishes the screen,
        // and its result is forwarded by hand.
        waitFor(() -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        add.onBackPressed();
        shadowOf(edit).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> findText(locations, "Lamp Post Seven") != null);
        // The new stop is stored on the server at once, before the guide itself is saved again,
        // which gives three stops.
        assertEquals(3, new TourResource().getTour(id).getLocationData().size());
        // Tapping a stop row opens its detail, which carries the LocationData as a serializable
        // extra.
        row(findText(locations, "Harbour Pier")).performClick();
        Intent locationIntent = started(edit, LocationDataDetailActivity.class);
        assertEquals("Harbour Pier", ((LocationData) locationIntent.getSerializableExtra("LOCATION_TO_DISPLAY")).getTitle());
        TextView info = Robolectric.buildActivity(LocationDataDetailActivity.class, locationIntent).setup().get().findViewById(R.id.info);
        // The distance line fills in after the screen is built, so the check waits for it rather
        // than reading it at once.
        waitFor(() -> info.getText().toString().contains("Distance From You: "));

        ((EditText) edit.findViewById(R.id.edtTourTitle)).setText("Lanes Behind the Pier at Dusk");
        // Saving finishes the editor. Its result is forwarded to the detail screen, which is
        // expected to show the new title from it.
        edit.findViewById(R.id.btnSaveTour).performClick();
        waitFor(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Lanes Behind the Pier at Dusk", ((TextView) detail.findViewById(R.id.txtTitleGuide)).getText().toString());
        assertEquals("Lanes Behind the Pier at Dusk", new TourResource().getTour(id).getTitle());
        new TourResource().deleteTour(id);
    }

    /**
     * The claim action on a catalogue book starts the create screen prefilled from the book.
     * Saving stores a guide of the book type that keeps the book's etext.
     */
    @Test
    public void catalogueClaimStartsTheFormFromTheBook() throws Exception {
        // openGuideTrends returns the intent queued by the trends button; building from it opens
        // the dashboard as the guide would.
        GuideTrendsActivity trends = Robolectric.buildActivity(GuideTrendsActivity.class, openGuideTrends(signInAsGuide())).setup().get();
        waitFor(() -> trends.getSupportFragmentManager().findFragmentById(R.id.browseTours) instanceof ExploreToursFragment);
        ExploreToursFragment explore = (ExploreToursFragment) trends.getSupportFragmentManager().findFragmentById(R.id.browseTours);
        // Gson builds the book from JSON, so only title and etext are set; CLAIM picks the path
        // that opens the editor.
        explore.onBookTourClicked(new Gson().fromJson("{\"title\":\"Frankenstein\",\"etext\":\"84\"}", Book.class), BookTourAction.CLAIM);
        CreateTourActivity claim = Robolectric.buildActivity(CreateTourActivity.class, started(trends, CreateTourActivity.class)).setup().get();

        assertEquals("Frankenstein", ((EditText) claim.findViewById(R.id.edtTourTitle)).getText().toString());
        // A claimed guide takes its type from the book, so the type spinner is hidden.
        assertEquals(View.GONE, claim.findViewById(R.id.spinnerTourType).getVisibility());
        fill(claim, "Frankenstein", "Classics");
        claim.findViewById(R.id.btnSaveTour).performClick();
        waitFor(claim::isFinishing);
        Tour stored = new TourResource().getTour(((Tour) shadowOf(claim).getResultIntent().getSerializableExtra("TOUR_EDITED")).getId());
        assertEquals(TourType.Book, stored.getType());
        assertEquals("84", stored.getEtext());
        new TourResource().deleteTour(stored.getId());
    }

    /**
     * Covers the dashboard: switching the three tour lists, adding a guide from My tours,
     * financials filtered by month and year, then the stats and affiliates tabs. The controller is
     * stepped by hand so a listener can attach to the stats view before any text is set.
     */
    @Test
    public void guideTrendsShowsTheTourStoreStatsAffiliatesAndChosenMonthsFinancials() throws Exception {
        ActivityController<GuideTrendsActivity> controller = Robolectric.buildActivity(GuideTrendsActivity.class,
                openGuideTrends(signInAsGuide())).create();
        // The manager exists after create(), but the stats fragment's view is made later, so
        // callbacks registered here still see it.
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        List<String> savingsShown = new ArrayList<>();
        // The false flag limits the callbacks to this manager's own fragments, not nested ones.
        fragments.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof StatsFragment) {
                    ((TextView) v.findViewById(R.id.text_savings)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Values are kept in order, so index 0 is the first text set after the
                            // view was made.
                            savingsShown.add(s.toString());
                        }
                    });
                }
            }
        }, false);
        // Finishes the lifecycle steps that setup() would have run, now with the callbacks in
        // place.
        GuideTrendsActivity trends = controller.start().postCreate(null).resume().visible().get();
        waitFor(() -> fragments.findFragmentById(R.id.browseTours) instanceof ExploreToursFragment);
        // The numbered buttons swap the fragment in browseTours. Each wait confirms the swap
        // before the next click, and button_1 returns to the explore list.
        trends.findViewById(R.id.button_2).performClick();
        waitFor(() -> fragments.findFragmentById(R.id.browseTours) instanceof PurchasedToursFragment);
        trends.findViewById(R.id.button_3).performClick();
        waitFor(() -> fragments.findFragmentById(R.id.browseTours) instanceof MyToursFragment);
        trends.findViewById(R.id.button_1).performClick();
        waitFor(() -> fragments.findFragmentById(R.id.browseTours) instanceof ExploreToursFragment);
        trends.findViewById(R.id.button_3).performClick();
        // Waiting for a guide of the signed-in user shows My tours has loaded before the add
        // button is tapped.
        waitFor(() -> findText(trends.findViewById(R.id.browseTours), "Old Town Walk") != null);
        trends.findViewById(R.id.fab_add_tour).performClick();
        Intent createIntent = started(trends, CreateTourActivity.class);
        CreateTourActivity create = Robolectric.buildActivity(CreateTourActivity.class, createIntent).setup().get();
        fill(create, "Harbour Lanes", "Hobbies and Activities");
        create.findViewById(R.id.btnSaveTour).performClick();
        waitFor(create::isFinishing);
        // After the forwarded result the dashboard list is expected to show the new guide, checked
        // at the end of the list.
        shadowOf(trends).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        waitFor(() -> shownAtEnd(trends.findViewById(R.id.browseTours), "Harbour Lanes"));
        new TourResource().deleteTour(((Tour) shadowOf(create).getResultIntent().getSerializableExtra("TOUR_EDITED")).getId());

        TabLayout tabs = trends.findViewById(R.id.tabDashboard);
        // Tab 3 is financials, 1 is stats and 2 is affiliates, as the views awaited after each
        // selection show.
        tabs.getTabAt(3).select();
        Spinner year = trends.findViewById(R.id.spinnerFinancialsYear);
        // The year spinner fills from the server, so month and year are chosen only once it has
        // entries.
        waitFor(() -> year.getCount() > 0);
        ((Spinner) trends.findViewById(R.id.spinnerFinancialsMonth)).setSelection(4);
        // Visits every year entry: a matching label is selected and any other position reselects
        // the current choice. The spinner ends on the matching year, or stays put if none matches.
        for (int i = 0; i < year.getCount(); i++) {
            year.setSelection(year.getItemAtPosition(i).equals("2024") ? i : year.getSelectedItemPosition());
        }
        View transactions = trends.findViewById(R.id.recyclerviewTransactions);
        waitFor(() -> findText(transactions, "Guide Sale: Lakeshore Park Loop") != null);
        // The price is looked up inside the same row as the sale, so it cannot match another
        // transaction's amount.
        assertNotNull(findText(row(findText(transactions, "Guide Sale: Lakeshore Park Loop")), "$4.99"));

        tabs.getTabAt(1).select();
        TextView savings = trends.findViewById(R.id.text_savings);
        // Expected figures come from the stats resource for user "1", not from constants, so they
        // follow the server's data.
        Stats stats = new StatsResource().getStats("1");
        // The savings text changes more than once; the wait ends when it shows the full total.
        waitFor(() -> savings.getText().toString().equals("$" + stats.getTotalSavings()));
        // Division binds before string concatenation, so the first value recorded is expected to
        // be the toIntegerN result divided by six, prefixed with a dollar sign.
        assertEquals("$" + Convert.toIntegerN(stats.getTotalSavings()) / 6, savingsShown.get(0));
        assertEquals("$" + stats.getTotalEarnings(), ((TextView) trends.findViewById(R.id.text_earnings)).getText().toString());
        assertEquals(stats.getNumRedemptions(), ((TextView) trends.findViewById(R.id.text_num_redemptions)).getText().toString());
        assertEquals(stats.getRemainRedemptions(), ((TextView) trends.findViewById(R.id.text_remain_redemptions)).getText().toString());

        tabs.getTabAt(2).select();
        // Affiliates load asynchronously; the wait ends once the expected row is shown.
        waitFor(() -> findText(trends.findViewById(R.id.recyclerviewAffiliates), "Baker's Corner") != null);
    }

    /**
     * The CSR banner sits inside the guide's row in My guides and opens the CSR form. The form's
     * total follows the five rating bars, and its back control finishes it.
     */
    @Test
    public void guideRowCsrBannerOpensTheFormThatTotalsFiveCriteria() throws Exception {
        MainContainerActivity main = signInAsGuide();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(R.id.itemProfile);
        waitFor(() -> findText(main.findViewById(R.id.frameMyGuides), "Old Town Walk") != null);
        // first searches only inside that row, so the banner found belongs to this guide.
        CSRBanner banner = first(row(findText(main.findViewById(R.id.frameMyGuides), "Old Town Walk")), CSRBanner.class);
        assertTrue(banner.isShown());
        banner.performClick();
        CsrFormActivity csr = Robolectric.buildActivity(CsrFormActivity.class, started(main, CsrFormActivity.class)).setup().get();

        assertEquals("Old Town Walk", ((TextView) csr.findViewById(R.id.txtCsrTitle)).getText().toString());
        // Scores line up by index with the bars below, including a half star on the second.
        float[] scores = {4, 3.5f, 5, 2, 1};
        int[] bars = {R.id.rating_bar_integrity, R.id.rating_bar_income, R.id.rating_bar_doing_good,
                R.id.rating_bar_community, R.id.rating_bar_environmental};
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) csr.findViewById(bars[i])).setRating(scores[i]);
        }
        // The total is expected to be current right after the last setRating, so it is read with
        // no wait.
        assertEquals("Your CSR score: 64 / 100", ((TextView) csr.findViewById(R.id.txtCsrTotal)).getText().toString());
        csr.findViewById(R.id.fl_button_csr_back).performClick();
        assertTrue(csr.isFinishing());
    }

    /**
     * Checks the save outcomes that keep the editor open. Empty fields fail local validation, a
     * duplicate title gets the server's message on the title field, and any other server error
     * shows a toast.
     */
    @Test
    public void savingShowsMissingFieldsDuplicateTitlesAndOtherServerAnswers() throws Exception {
        // The application is cast to Land so the current user can be set directly without the
        // sign-in screen.
        Land land = (Land) RuntimeEnvironment.getApplication();
        land.setUser(new UserResource().getUserData("1", ""));
        // No intent is given, so the screen opens empty, as for a new guide.
        CreateTourActivity create = Robolectric.buildActivity(CreateTourActivity.class).setup().get();
        Spinner categories = create.findViewById(R.id.spinnerCategory);
        waitFor(() -> categories.getCount() > 1);
        // With nothing typed, both fields carry errors right after the click, with no wait.
        create.findViewById(R.id.btnSaveTour).performClick();
        assertNotNull(((EditText) create.findViewById(R.id.edtTourTitle)).getError());
        assertNotNull(((EditText) create.findViewById(R.id.edtTourDescription)).getError());

        fill(create, "Old Town Walk", "Food and Drink");
        create.findViewById(R.id.btnSaveTour).performClick();
        // String.valueOf turns a still-null error into "null", so the condition stays false until
        // the server's message arrives.
        waitFor(() -> "A guide with this title already exists".equals(String.valueOf(((EditText) create.findViewById(R.id.edtTourTitle)).getError())));
        assertTrue(!create.isFinishing());

        // Changing the uid on the shared current user makes the next screen save under an id the
        // server is expected to reject.
        land.getCurrentUser().setUid("999");
        CreateTourActivity unknown = Robolectric.buildActivity(CreateTourActivity.class).setup().get();
        fill(unknown, "Quiet Corners", "Lifestyle and Culture");
        unknown.findViewById(R.id.btnSaveTour).performClick();
        // Only the message prefix is checked, since the rest carries the server's error text.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The guide could not be saved. Error: "));
        assertTrue(!unknown.isFinishing());
    }

    /**
     * Runs the distance task on a seeded three-stop guide, then recalculates directly. It checks
     * that the stored distance matches and that the path has one point per stop, at that stop's
     * exact coordinates.
     */
    @Test
    public void recalculatedDistanceIsStoredAndThePathHasAnElevationPerStop() throws Exception {
        String id = privateGuide("Three Corners", "1", "2", "4");
        Tour tour = new TourResource().getTour(id);
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] ready = {false};
        new CalculateTourDistance(() -> ready[0] = true).execute(tour);
        waitFor(() -> ready[0]);

        // The returned distance is compared as text with the distance read back from the server.
        Double distance = new TourResource().recalculateTourDistance(tour, null);
        assertTrue(distance > 0);
        assertEquals(String.valueOf(distance), new TourResource().getTour(id).getDistance());
        // Only the count and the positions of the path points are checked, not the Double in each
        // pair.
        List<Pair<Double, LatLng>> path = new TourResource().getTourPath(tour, null);
        assertEquals(3, path.size());
        for (Pair<Double, LatLng> point : path) {
            boolean atAStop = false;
            for (LocationData stop : tour.getLocationData()) {
                // Coordinates are compared with ==, so each path point must reuse a stop's exact
                // values.
                atAStop |= stop.getLatitude() == point.second.latitude && stop.getLongitude() == point.second.longitude;
            }
            assertTrue(atAStop);
        }
        new TourResource().deleteTour(id);
    }

    // ---------------------------------------------------------------- helpers

    /** My guides' trends button: the intent it starts. */
    private static Intent openGuideTrends(MainContainerActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(R.id.itemProfile);
        // The trends button appears only once the profile content is shown.
        waitFor(() -> main.findViewById(R.id.bttGuideTrends) != null);
        main.findViewById(R.id.bttGuideTrends).performClick();
        // Returns the queued intent without building the screen, so callers can choose setup() or
        // a step-by-step controller.
        return started(main, GuideTrendsActivity.class);
    }

    /** A private guide of the seeded guide in Food and Drink with the given locations, made through the app's resource. */
    private static String privateGuide(String title, String... locations) {
        // The guide belongs to user "1", is private through "0", and has the category the edit
        // test expects to show as Food and Drink.
        Tour tour = new Tour();
        tour.setUid("1");
        tour.setCategory("5");
        tour.setTitle(title);
        tour.setDescription("Back lanes between the clock and the water.");
        tour.setPublicTour("0");
        // createTour returns the new id, which each addTourLocation call uses; stops are added in
        // argument order.
        String id = new TourResource().createTour(tour);
        for (String location : locations) {
            new TourResource().addTourLocation(id, location);
        }
        return id;
    }

    /** Waits for the next screen the activity starts, which must be of the given class. */
    private static Intent started(Activity activity, Class<?> type) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each call takes the next
        // one. If that one is of another class, the assertion fails instead of skipping it.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }


    /** Types the title and a description and picks the category by name once the server's list is in. */
    private static void fill(CreateTourActivity create, String title, String category) throws Exception {
        Spinner categories = create.findViewById(R.id.spinnerCategory);
        waitFor(() -> categories.getCount() > 1);
        ((EditText) create.findViewById(R.id.edtTourTitle)).setText(title);
        ((EditText) create.findViewById(R.id.edtTourDescription)).setText("Lamps along the water after dark.");
        // The loop does not stop at a match, so the last entry with that name wins; with no match
        // the default selection stays.
        for (int i = 0; i < categories.getCount(); i++) {
            if (((Categories.Category) categories.getItemAtPosition(i)).getName().equals(category)) {
                categories.setSelection(i);
            }
        }
    }

    /** The user picks a picture in the cropper, which hands it back uncropped. */
    private static void pickImage(Activity activity, Intent cropIntent) throws Exception {
        // A small PNG is written to a temp file, so the returned URI points to a real image.
        File file = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The cropper first starts its own picker; that intent is answered with the file URI.
        Intent pick = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The cropper's result is passed to the calling screen under the intent that started the
        // cropper.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // The view must lie inside a RecyclerView; the loop stops at the child directly under it,
        // which is the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the item of the popup menu the activity shows. */
    private static void choose(Activity activity, String title) throws Exception {
        idle();
        // idle lets the popup be shown before the latest popup window is read; its first ListView
        // holds the entries.
        ListView list = first(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                // The click goes through the list's item listener with the position and id, so no
                // row view is needed.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Fails when no entry has that label, so the test does not go on without a selection.
        throw new AssertionError("No menu item " + title);
    }

    /** Scrolls the first list in the view to its last row, as the user does, and looks for the text there. */
    private static boolean shownAtEnd(View view, String text) throws Exception {
        RecyclerView list = first(view, RecyclerView.class);
        // Returning false while the list is missing, has no adapter or is empty lets waitFor keep
        // polling.
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return false;
        }
        // RecyclerView lays out only rows near the viewport, so a row at the end is not in the
        // view tree until it is scrolled to.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        return findText(list, text) != null;
    }

    /**
     * Depth-first search in pre-order. It returns the view itself if it matches, else the first
     * matching descendant, or null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    private static TextView findText(View view, String text) {
        // Matches the full text exactly, and only when the view and all its ancestors are visible.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
