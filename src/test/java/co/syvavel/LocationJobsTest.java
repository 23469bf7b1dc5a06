/*
 * Drives the location screens end to end under Robolectric, against the server the ServerTest base
 * reaches, with the guide whose uid is 1 signed in before each test. Tests build activities with
 * Robolectric and act on views through click, so the main looper runs between clicks. They poll
 * with waitFor until asynchronous loads land. Screens are chained by taking the intent one screen
 * recorded as started, building the next activity from it, and handing results back with
 * returnResult. Server state is seeded and read directly through the resource classes, and newTour
 * and newPlace make fresh records for the tests that edit or delete.
 */
package co.syvavel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.model.LatLng;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import co.syvavel.activities.AddMediaActivity;
import co.syvavel.activities.CreateLocationActivity;
import co.syvavel.activities.DealLocationActivity;
import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.activities.LocationDataDetailActivity;
import co.syvavel.activities.SearchLocationActivity;
import co.syvavel.activities.StreetViewActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.MediaLink;
import co.syvavel.entities.Tour;
import co.syvavel.enums.LocationType;
import co.syvavel.enums.MarkerData;
import co.syvavel.location.LocationDataFragmentPage;
import co.syvavel.location.LocationDataRepository;
import co.syvavel.location.LocationDetailsActivity;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.media.MediaActivity;
import co.syvavel.resources.AddMediaResource;
import co.syvavel.resources.LocationDataResource;
import co.syvavel.resources.TourResource;
import co.syvavel.resources.UserResource;
import co.syvavel.tour.TourDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationJobsTest extends ServerTest {

    /**
     * The running application, used as Context for files, preferences and string resources; it is
     * set anew before every test.
     */
    private Land land;

    @Before
    public void signIn() {
        land = (Land) RuntimeEnvironment.getApplication();
        // Fetches user 1 from the server and makes it the app's current user, so every screen
        // built afterwards sees the guide as signed in and compares ownership against uid 1.
        land.setUser(new UserResource().getUserData("1", ""));
    }

    /** ButterKnife ignores a click until the main looper has run once after the last one. */
    private static void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }


    /** The carousel card of the named location, once the tour detail has loaded its locations. */
    private static View card(TourDetailActivity tourDetail, String title) throws Exception {
        // A one-element array holds the result because the lambda passed to waitFor can't assign a
        // local variable; if several pages match, the last one in the list wins.
        View[] found = new View[1];
        // Pages exist only once the tour detail has loaded its locations, so the whole fragment
        // list is scanned again each time the check runs, until a page with this title has a view.
        waitFor(() -> {
            for (Fragment page : tourDetail.getSupportFragmentManager().getFragments()) {
                // Other fragments, and pages whose view isn't created yet, are skipped.
                View view = page instanceof LocationDataFragmentPage ? page.getView() : null;
                if (view != null && ((TextView) view.findViewById(R.id.text_view_location)).getText().toString().equals(title)) {
                    found[0] = view;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void locationCardShowsThePlaceItsMediaDirectionsAndRevealsTheDeal() throws Exception {
        // The device sits exactly on the bakery's coordinates, which the directions intent below
        // shows as 44.390100,-79.688000, so the bakery's deal can be revealed, while the clock
        // tower has no deal at all.
        deviceAt(44.3901, -79.6880);
        TourDetailActivity tourDetail = tourDetail("1");

        View clockTower = card(tourDetail, "CLOCK TOWER");
        // The csrBanner is hidden for the clock tower and shown for the bakery below, while street
        // view is offered the other way round.
        assertEquals(View.GONE, clockTower.findViewById(R.id.csrBanner).getVisibility());
        assertEquals(View.VISIBLE, clockTower.findViewById(R.id.text_view_street_view).getVisibility());
        RecyclerView media = clockTower.findViewById(R.id.recycler_view_media_link);
        // More than one child is awaited so that the second row, which is clicked next, is laid
        // out and bound.
        waitFor(() -> media.getAdapter() != null && media.getChildCount() > 1);
        assertEquals(4, media.getAdapter().getItemCount());
        // The second media row opens its link: the started intent's data is that row's URL.
        click(media.getChildAt(1).findViewById(R.id.media_link_image_view));
        assertEquals("http://www.trails.example/clock-tower", shadowOf(tourDetail).getNextStartedActivity().getDataString());
        click(clockTower.findViewById(R.id.text_view_reveal));
        assertEquals("no deal, no code", View.GONE, clockTower.findViewById(R.id.image_view_qr_code).getVisibility());

        View bakery = card(tourDetail, "BAKER'S CORNER");
        assertEquals(View.VISIBLE, bakery.findViewById(R.id.csrBanner).getVisibility());
        assertEquals(View.GONE, bakery.findViewById(R.id.text_view_street_view).getVisibility());
        assertEquals("Free coffee with any pastry", ((TextView) bakery.findViewById(R.id.text_view_deal_description)).getText().toString());
        click(bakery.findViewById(R.id.text_view_directions));
        Intent directions = shadowOf(tourDetail).getNextStartedActivity();
        // Directions print the coordinates with six decimals, so 44.3901 becomes 44.390100, and
        // the intent is addressed to the maps app's package.
        assertEquals("google.navigation:q=44.390100,-79.688000", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());

        // The reveal button lives in the QR area, which appears only after an asynchronous load,
        // so the click waits for it and the code image is awaited again afterwards.
        waitFor(() -> bakery.findViewById(R.id.linear_layout_qr_code).getVisibility() == View.VISIBLE);
        click(bakery.findViewById(R.id.text_view_reveal));
        waitFor(() -> bakery.findViewById(R.id.image_view_qr_code).getVisibility() == View.VISIBLE);
    }

    private TourDetailActivity tourDetail(String tourId) {
        // setup runs create, start, resume and visible; the tour is fetched from the server into
        // TOUR_TO_DISPLAY, so the screen starts with tour 1 as the server holds it now.
        return Robolectric.buildActivity(TourDetailActivity.class,
                new Intent().putExtra("TOUR_TO_DISPLAY", new TourResource().getTour(tourId))).setup().get();
    }

    /** Opens the card's details screen as its button does. */
    private static LocationDetailsActivity details(TourDetailActivity tourDetail, View card) throws InterruptedException {
        // The details button starts a screen rather than showing one, so the recorded intent is
        // checked and then used to build LocationDetailsActivity, which thereby gets exactly the
        // extras the card sent.
        click(card.findViewById(R.id.fab_location_details));
        Intent next = shadowOf(tourDetail).getNextStartedActivity();
        assertEquals(LocationDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LocationDetailsActivity.class, next).setup().get();
    }

    @Test
    public void locationDetailsListTheMediaKindsAndTheDistanceFromTheDevice() throws Exception {
        // The device sits 0.0010 degrees of latitude north of the clock tower, which the
        // street-view test places at 44.3894,-79.6903; at about 111.2 km per degree that gives the
        // 111.2 m asserted below.
        deviceAt(44.3904, -79.6903);
        TourDetailActivity tourDetail = tourDetail("1");
        LocationDetailsActivity details = details(tourDetail, card(tourDetail, "CLOCK TOWER"));

        assertEquals("CLOCK TOWER", ((TextView) details.findViewById(R.id.txtTitleLocation)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.csrBanner).getVisibility());
        TextView distance = details.findViewById(R.id.textDistance);
        // The distance text is filled asynchronously, so the test waits until it is non-empty.
        waitFor(() -> distance.getText().length() > 0);
        assertEquals("111.2 m away", distance.getText().toString());

        RecyclerView media = details.findViewById(R.id.recyclerViewMediaDetails);
        // Waiting for position 3 makes sure all four rows are laid out and bound before row reads
        // them; rows 0 to 2 show the text, link and video parts, and row 3 opens an uploaded file.
        waitFor(() -> media.getAdapter() != null && media.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, media.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(media, 0).findViewById(R.id.text_media_text).getVisibility());
        assertEquals(View.VISIBLE, row(media, 1).findViewById(R.id.linkContent).getVisibility());
        assertEquals(View.VISIBLE, row(media, 2).findViewById(R.id.videoComponent).getVisibility());
        // Tapping the thumbnail starts that row's player.
        click(row(media, 2).findViewById(R.id.imageThumbnail));
        assertTrue(((PlayerView) row(media, 2).findViewById(R.id.video_view)).getPlayer().getPlayWhenReady());
        // notifyDataSetChanged rebinds all four rows; the loop then checks that rebinding left
        // every player paused, row 2 included.
        media.getAdapter().notifyDataSetChanged();
        waitFor(() -> media.findViewHolderForAdapterPosition(3) != null);
        for (int i = 0; i < 4; i++) {
            assertFalse("a recycled row plays nothing", ((PlayerView) row(media, i).findViewById(R.id.video_view)).getPlayer().getPlayWhenReady());
        }
        click(row(media, 3).findViewById(R.id.linkContent));
        // As in the PDF test, a stored file name is served under the server's uploads path, and
        // the file row opens that full address.
        assertEquals("https://api.app.example/uploads/clock_tower_plan.pdf", shadowOf(details).getNextStartedActivity().getDataString());

        click(details.findViewById(R.id.share_location));
        // Sharing goes through a chooser, so the text lies on the wrapped intent under
        // EXTRA_INTENT: the tour title, a line break and a tour link carrying id 1.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Old Town Walk\nhttps://app.example/tour?id=1", share.getStringExtra(Intent.EXTRA_TEXT));
        click(details.findViewById(R.id.fl_det_location_back));
        assertTrue(details.isFinishing());
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException if the position isn't laid out, which is why callers first
        // wait for findViewHolderForAdapterPosition to return a holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void locationDetailsRevealTheActiveDealCodeWhenTheDeviceIsAtTheBusiness() throws Exception {
        // The device position matches the card test, exactly at the bakery, so the QR area appears
        // on the details screen too.
        deviceAt(44.3901, -79.6880);
        TourDetailActivity tourDetail = tourDetail("1");
        LocationDetailsActivity details = details(tourDetail, card(tourDetail, "BAKER'S CORNER"));

        assertEquals(View.VISIBLE, details.findViewById(R.id.csrBanner).getVisibility());
        assertEquals("Free coffee with any pastry", ((TextView) details.findViewById(R.id.txtDealDescription)).getText().toString());
        waitFor(() -> details.findViewById(R.id.linear_layout_qr_code).getVisibility() == View.VISIBLE);
        click(details.findViewById(R.id.directions));
        assertEquals("google.navigation:q=44.390100,-79.688000", shadowOf(details).getNextStartedActivity().getDataString());
        click(details.findViewById(R.id.textReveal));
        waitFor(() -> details.findViewById(R.id.imageQrCode).getVisibility() == View.VISIBLE);
    }

    @Test
    public void revealedDealShowsTheRedeemedDialogOnTheCardAndTheDetailsWhenTheBusinessRedeemsIt() throws Exception {
        deviceAt(44.3901, -79.6880);
        TourDetailActivity tourDetail = tourDetail("1");
        View bakery = card(tourDetail, "BAKER'S CORNER");
        LocationDetailsActivity details = details(tourDetail, bakery);
        // Both screens must show their QR areas before their reveal buttons can be clicked,
        // because each screen reveals its own code.
        waitFor(() -> bakery.findViewById(R.id.linear_layout_qr_code).getVisibility() == View.VISIBLE
                && details.findViewById(R.id.linear_layout_qr_code).getVisibility() == View.VISIBLE);
        click(bakery.findViewById(R.id.text_view_reveal));
        click(details.findViewById(R.id.textReveal));

        // A second client plays the business side and connects to the same address the app uses,
        // built from the websocket_url and websocket_apikey strings; its callbacks ignore
        // everything because it only sends.
        WebSocketClient business = new WebSocketClient(new URI(land.getString(R.string.websocket_url) + land.getString(R.string.websocket_apikey))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // connectBlocking waits for the handshake and returns false on failure, so the test stops
        // here if the socket server can't be reached.
        assertTrue(business.connectBlocking());
        // The seeded deal's uid is 4; the reply is repeated until both screens' sockets are open.
        waitFor(() -> {
            business.send("4OK");
            // The redeemed dialogs are framework fragments tagged REDEEMED, so they are looked up
            // through getFragmentManager, not the support fragment manager.
            return tourDetail.getFragmentManager().findFragmentByTag("REDEEMED") != null
                    && details.getFragmentManager().findFragmentByTag("REDEEMED") != null;
        });
        // Closing the client ends its connection and the thread that runs it.
        business.close();
    }

    @Test
    public void streetViewFromTheCardShowsThePlace() throws Exception {
        TourDetailActivity tourDetail = tourDetail("1");
        click(card(tourDetail, "CLOCK TOWER").findViewById(R.id.text_view_street_view));
        Intent next = shadowOf(tourDetail).getNextStartedActivity();
        StreetViewActivity streetView = Robolectric.buildActivity(StreetViewActivity.class, next).setup().get();

        assertEquals("CLOCK TOWER", ((TextView) streetView.findViewById(R.id.toolbarTitle)).getText().toString());
        // An extra looper pass lets pending main-thread work, such as placing the panorama, run
        // before it is read.
        idle();
        // The position is read reflectively, first the activity's panorama field and then that
        // object's own position field, so renaming either field breaks the test.
        LatLng position = (LatLng) field(field(streetView, "panorama"), "position");
        // A delta of 0 demands exactly the clock tower's coordinates.
        assertEquals(44.3894, position.latitude, 0);
        assertEquals(-79.6903, position.longitude, 0);
        click(streetView.findViewById(R.id.fl_button_street_back));
        assertTrue(streetView.isFinishing());
    }

    /** What a stand-in recorded. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones, and throws NoSuchFieldException otherwise.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Intent placeDetail(Tour tour, LocationData place) {
        // Opens a place the way the tour screens do: the place, the tour marker kind, a fixed
        // current position at the clock tower's coordinates, and the tour it belongs to.
        return new Intent(land, LocationDataDetailActivity.class).putExtra("LOCATION_TO_DISPLAY", place)
                .putExtra("MARKER", MarkerData.TOUR).putExtra("CURRENT_LOCATION", new LatLng(44.3894, -79.6903)).putExtra("TOUR", tour);
    }

    @Test
    public void placeDetailShowsTheMapDistanceWalkingTimeAndPhone() throws Exception {
        // Place index 2 of tour 1 is the bakery at 12 Dunlop St with id 3, as the address line and
        // the map intent below show.
        Tour tour = new TourResource().getTour("1");
        LocationDataDetailActivity detail = Robolectric.buildActivity(LocationDataDetailActivity.class,
                placeDetail(tour, tour.getLocationData().get(2))).setup().get();

        TextView info = detail.findViewById(R.id.info);
        waitFor(() -> info.getText().toString().contains("Distance"));
        // From the fixed position 44.3894,-79.6903 to the bakery at 44.3901,-79.6880 is about 78 m
        // north and 183 m east, roughly 199 m or 0.12 miles; the lines are joined with CRLF, and
        // one comes before the address.
        assertEquals("\r\n12 Dunlop St\r\nDistance From You: 0.12 Miles\r\nEstimate Walking Time (min): 2.31 Min"
                + "\r\nEstimate Walking Time (max): 4.63 Min", info.getText().toString());
        assertEquals("705-555-0101", ((TextView) detail.findViewById(R.id.text_phone)).getText().toString());
        assertNull("only the owner may delete", ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.toolbar_delete));

        // Tapping the lite map hands the place to the main screen under LOCATION_DATA rather than
        // opening a map here.
        click(detail.findViewById(R.id.maploc_liteMode));
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("3", ((LocationData) map.getSerializableExtra("LOCATION_DATA")).getId());
    }

    @Test
    public void placeDetailWithoutItsPlaceCloses() {
        // Only create is run, with no extras, because the screen finishes itself at once; destroy
        // then tears down the activity built this way.
        org.robolectric.android.controller.ActivityController<LocationDataDetailActivity> detail =
                Robolectric.buildActivity(LocationDataDetailActivity.class).create();
        assertTrue(detail.get().isFinishing());
        detail.destroy();
    }

    @Test
    public void placeSearchPassesOverEditorActionsOtherThanDone() {
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        EditText input = search.findViewById(R.id.txtSearchInput);
        input.setText("Collier");
        // NEXT must neither search nor close the screen; searchPlaces runs its query with DONE
        // instead.
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertFalse(search.isFinishing());
    }

    /** A new guide of the signed-in guide, on the server. */
    private static String newTour(String title) {
        Tour tour = new Tour();
        // nanoTime appends a number that differs on each call, so every created guide has a title
        // of its own on the shared server.
        tour.setTitle(title + " " + System.nanoTime());
        tour.setUid("1");
        // createTour returns the new tour's id as a string.
        return new TourResource().createTour(tour);
    }

    /** A new place of the signed-in guide, on the server. */
    private static LocationData newPlace(String title) {
        LocationData place = new LocationData();
        place.setTitle(title);
        place.setUser("1");
        // The id that createLocation returns is written back onto the object, so callers can
        // fetch, link or delete the place by id.
        place.setId(new LocationDataResource().createLocation(place));
        return place;
    }

    @Test
    public void ownerDeletesAPlaceAndItLeavesTheTour() throws Exception {
        String tourId = newTour("Well Walk");
        String wellId = newPlace("Old Well").getId();
        // The place is linked to the guide on the server, and the guide is then reloaded so the
        // current tour holds the place at index 0.
        new TourResource().addTourLocation(tourId, wellId);
        land.setCurrentTour(new TourResource().getTour(tourId));

        LocationDataDetailActivity detail = Robolectric.buildActivity(LocationDataDetailActivity.class,
                placeDetail(land.getCurrentTour(), land.getCurrentTour().getLocationData().get(0))).setup().get();
        // performIdentifierAction returns true only if the menu has the delete item and handled
        // it, so this also shows that user 1 is offered deletion of this place.
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_delete, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete that the confirm button triggers runs asynchronously, and its end is marked
        // by the screen starting its next activity; that intent then carries the
        // LOCATION_TO_DELETE extra.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("Location deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(6, shadowOf(detail).getNextStartedActivity().getIntExtra("LOCATION_TO_DELETE", 0));
        // Both the app's in-memory current tour and the server's copy must have dropped the place.
        assertTrue(land.getCurrentTour().getLocationData().isEmpty());
        assertTrue(new TourResource().getTour(tourId).getLocationData().isEmpty());
        assertEquals("", new LocationDataResource().getLocationData(Integer.valueOf(wellId)).getId());
    }

    /** Hands the result the started screen finished with back to the screen that started it. */
    private static void returnResult(Activity caller, Intent started, Activity finished) {
        // receiveResult finds the pending request by the started intent, so started must be the
        // very intent the caller recorded; the code and data are those the finished screen set.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The editor's address field opens the place search; the query is typed and sent with the done key. */
    private static RecyclerView searchPlaces(CreateLocationActivity editor, String query) throws Exception {
        // Clicking the address field starts the search screen, which is built from that recorded
        // intent so its result can go back to the editor.
        click(editor.findViewById(R.id.edit_text_address));
        Intent started = shadowOf(editor).getNextStartedActivity();
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, started).setup().get();
        EditText input = search.findViewById(R.id.txtSearchInput);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView results = search.findViewById(R.id.recycler_view_search_results);
        // Results come from an asynchronous lookup, so the list is polled until a row is laid out.
        waitFor(() -> results.getChildCount() > 0);
        return results;
    }

    private static CreateLocationActivity editor(Intent intent) {
        // The intent carries TOUR and, when editing, LOCATION_TO_EDIT; the editor is fully set up
        // before the test touches it.
        return Robolectric.buildActivity(CreateLocationActivity.class, intent).setup().get();
    }

    @Test
    public void placeSearchListsTheGeocodedMatchesAndReturnsThePickedOne() throws Exception {
        CreateLocationActivity editor = editor(new Intent().putExtra("TOUR", new TourResource().getTour("2")));
        RecyclerView results = searchPlaces(editor, "Dunlop & Baker");

        assertEquals("one place has both words", 1, results.getAdapter().getItemCount());
        TextView first = (TextView) results.getChildAt(0);
        assertEquals("12 Dunlop St, L4M 1A3, CA", first.getText().toString());
        // Clicking a result finishes the search with the picked place; the row's context is the
        // search activity itself.
        first.performClick();
        SearchLocationActivity search = (SearchLocationActivity) first.getContext();
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        // The picked title is the street, postal code and country joined with a comma and a space.
        assertEquals("12 Dunlop St, L4M 1A3, CA", picked.getStringExtra("LOCATION_TO_ANIMATE_TITLE"));
        assertEquals(44.3901, picked.getDoubleExtra("LOCATION_TO_ANIMATE_LAT", 0), 0);
        assertEquals(-79.688, picked.getDoubleExtra("LOCATION_TO_ANIMATE_LNG", 0), 0);
    }

    @Test
    public void newLocationIsSavedToTheGuideWithItsAddressAndPicture() throws Exception {
        String tourId = newTour("Fountain Walk");
        CreateLocationActivity editor = editor(new Intent().putExtra("TOUR", new TourResource().getTour(tourId)));
        // The media buttons stay hidden until the new place has been saved once.
        assertEquals(View.GONE, editor.findViewById(R.id.addMediaButtons).getVisibility());
        ((EditText) editor.findViewById(R.id.edit_text_title)).setText("Fountain");
        ((Spinner) editor.findViewById(R.id.spinner_poi_type)).setSelection(LocationType.Business.ordinal());

        // The first result of the search is taken.
        RecyclerView results = searchPlaces(editor, "Collier");
        results.getChildAt(0).performClick();
        Activity search = (Activity) results.getContext();
        // The search activity is the context of its result rows, and its getIntent is the intent
        // the editor started, which receiveResult matches.
        returnResult(editor, search.getIntent(), search);
        // The editor fills the place's postal code only after handling the search result, so an
        // empty zip means the picked address hasn't arrived; the field is read reflectively.
        waitFor(() -> !((LocationData) field(editor, "locationData")).getZip().isEmpty());
        click(editor.findViewById(R.id.button_change_image));
        Intent cropStarted = shadowOf(editor).getNextStartedActivity();
        // The image button starts the cropper, and the cropper in turn starts a picker; the picker
        // is answered with the cached picture before the cropper's own result goes back to the
        // editor.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropStarted).setup().get();
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture()));
        returnResult(editor, cropStarted, crop);
        // The test waits for the save button to become enabled after the cropped image arrives,
        // then clicks it.
        waitFor(() -> editor.findViewById(R.id.button_save_location).isEnabled());
        click(editor.findViewById(R.id.button_save_location));

        // After saving, the add-media buttons appear, and the saved place is read from the server
        // as the guide's first location.
        waitFor(() -> editor.findViewById(R.id.addMediaButtons).getVisibility() == View.VISIBLE);
        LocationData saved = new TourResource().getTour(tourId).getLocationData().get(0);
        assertEquals("Fountain", saved.getTitle());
        assertEquals("Collier St, L4M 1A4, CA", saved.getAddress());
        assertEquals("L4M 1A4", saved.getZip());
        assertEquals("CA", saved.getCountry());
        assertEquals(44.388, saved.getLatitude(), 0);
        assertEquals("1", saved.getUser());
        // The stored image name ends in .jpg even though the picked file was a PNG.
        assertTrue(saved.getImageName().endsWith(".jpg"));
        click(editor.findViewById(R.id.button_add_deal));
        Intent deal = shadowOf(editor).getNextStartedActivity();
        assertEquals(DealLocationActivity.class.getName(), deal.getComponent().getClassName());
        // The add-deal button passes the saved place, with its server id, to the deal screen under
        // LOCATION_TO_EDIT.
        assertEquals(saved.getId(), ((LocationData) deal.getSerializableExtra("LOCATION_TO_EDIT")).getId());
    }

    /** A small picture in the app's cache, as the picker hands one over. */
    private Uri picture() throws Exception {
        // A 40 by 30 ARGB bitmap is written to the cache directory as PNG; the quality value of
        // 100 doesn't matter because PNG is lossless.
        File file = new File(land.getCacheDir(), "fountain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void placeDetailEditSavesTheChangedLocationAndShowsIt() throws Exception {
        LocationData pond = newPlace("Pond");
        Tour tour = new TourResource().getTour("1");
        // Pond is a new place of user 1, opened with tour 1 even though it isn't part of that
        // tour.
        LocationDataDetailActivity detail = Robolectric.buildActivity(LocationDataDetailActivity.class, placeDetail(tour, pond)).setup().get();
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_edit, 0));
        Intent editStarted = shadowOf(detail).getNextStartedActivity();
        // The editor is built from the intent the edit item started, so it receives the place
        // under LOCATION_TO_EDIT.
        CreateLocationActivity editor = editor(editStarted);
        assertEquals("Pond", ((EditText) editor.findViewById(R.id.edit_text_title)).getText().toString());

        ((EditText) editor.findViewById(R.id.edit_text_title)).setText("Duck Pond");
        ((EditText) editor.findViewById(R.id.edit_text_address)).setText("Lakeshore Dr");
        click(editor.findViewById(R.id.button_save_location));
        // Saving an edit sets RESULT_OK, which the test polls for; the new title is then confirmed
        // on the server.
        waitFor(() -> shadowOf(editor).getResultCode() == Activity.RESULT_OK);
        assertEquals("Duck Pond", new LocationDataResource().getLocationData(Integer.valueOf(pond.getId())).getTitle());

        returnResult(detail, editStarted, editor);
        // On receiving the editor's result, the detail screen starts a fresh copy of itself that
        // shows the changed place.
        Intent reopened = shadowOf(detail).getNextStartedActivity();
        assertEquals("Duck Pond", ((LocationData) reopened.getSerializableExtra("LOCATION_TO_DISPLAY")).getTitle());
    }

    /** A new place of the signed-in guide, opened in the location editor as the guide editor opens it. */
    private CreateLocationActivity editorOfNewPlace(String title) {
        // Gives the editor both a brand new place under LOCATION_TO_EDIT and tour 1, as when
        // editing from a guide.
        return editor(new Intent().putExtra("LOCATION_TO_EDIT", newPlace(title)).putExtra("TOUR", new TourResource().getTour("1")));
    }

    /** The media screen one of the editor's add-media buttons opens. */
    private static MediaActivity mediaScreen(CreateLocationActivity editor, int button) throws Exception {
        click(editor.findViewById(button));
        // The button starts MediaActivity, which is built from the recorded intent so it knows the
        // place and the media kind.
        return Robolectric.buildActivity(MediaActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    private static String latestDialogMessage() {
        // Reads the message view of the most recently shown dialog, and fails with
        // NullPointerException if no dialog was shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void linkMediaNeedsADescriptionAndAValidAddressAndCanBeDeleted() throws Exception {
        CreateLocationActivity editor = editorOfNewPlace("Bandstand");
        String placeId = ((LocationData) editor.getIntent().getSerializableExtra("LOCATION_TO_EDIT")).getId();
        MediaActivity media = mediaScreen(editor, R.id.btnAddLinkMedia);
        EditText url = media.findViewById(R.id.edit_text_video_url);
        EditText description = media.findViewById(R.id.edit_text_description);

        url.setText("https://www.barrie.ca/bandstand");
        // Validation checks the description first: with a valid URL and no description, only the
        // toast appears.
        click(media.findViewById(R.id.button_save_media));
        assertEquals("Please enter a description", ShadowToast.getTextOfLatestToast());
        description.setText("Concerts on Sundays");
        url.setText("not a web address");
        // With a description present, a malformed URL is rejected with a dialog instead of a
        // toast.
        click(media.findViewById(R.id.button_save_media));
        assertEquals("The URL is not valid", latestDialogMessage());
        url.setText("https://www.barrie.ca/bandstand");
        click(media.findViewById(R.id.button_save_media));

        RecyclerView list = media.findViewById(R.id.recyclerMediaContent);
        // A successful save adds one row and clears the description field.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Media saved", latestDialogMessage());
        assertEquals("", description.getText().toString());
        MediaLink saved = new AddMediaResource().getAllMediaLinks(placeId).get(0);
        assertEquals("https://www.barrie.ca/bandstand", saved.getUrl());
        assertEquals("Concerts on Sundays", saved.getDescription());

        // Deleting the row removes it from the list and from the server, which the empty media
        // list for the place confirms.
        click(list.getChildAt(0).findViewById(R.id.btnDeleteMedia));
        waitFor(() -> list.getChildCount() == 0);
        assertEquals("Media deleted", latestDialogMessage());
        assertTrue(new AddMediaResource().getAllMediaLinks(placeId).isEmpty());
    }

    @Test
    public void pickedPdfIsUploadedServedBackAndSavedAsMedia() throws Exception {
        CreateLocationActivity editor = editorOfNewPlace("Library");
        String placeId = ((LocationData) editor.getIntent().getSerializableExtra("LOCATION_TO_EDIT")).getId();
        MediaActivity media = mediaScreen(editor, R.id.btnAddFileMedia);
        assertEquals(View.VISIBLE, media.findViewById(R.id.uploadFile).getVisibility());

        click(media.findViewById(R.id.imageview_pdf));
        Intent chooser = shadowOf(media).getNextStartedActivity();
        // The PDF button opens a chooser whose wrapped intent asks for application/pdf.
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri unreadable = Uri.parse("content://downloads/gone.pdf");
        // The unreadable URI is served by a stream whose every read throws, so the screen fails to
        // read it and must report that with a toast instead of uploading.
        shadowOf(land.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("The file is gone");
            }
        });
        shadowOf(media).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(unreadable));
        waitFor(() -> "The PDF could not be opened".equals(ShadowToast.getTextOfLatestToast()));

        File pdf = new File(land.getCacheDir(), "opening-hours.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 opening hours".getBytes(StandardCharsets.UTF_8));
        shadowOf(media).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // pdfFileName is set once the upload has returned its stored name, so an empty value means
        // the upload is still running.
        waitFor(() -> !((String) field(media, "pdfFileName")).isEmpty());
        ((EditText) media.findViewById(R.id.edit_text_description)).setText("Opening hours");
        click(media.findViewById(R.id.button_save_media));
        // Any dialog counts as the save having finished; the stored link is checked next.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        List<MediaLink> stored = new AddMediaResource().getAllMediaLinks(placeId);
        assertEquals("Opening hours", stored.get(0).getDescription());
        String name = stored.get(0).getUrl();
        assertTrue(name.endsWith(".pdf"));
        // The upload is fetched back from the server's uploads path; the \A delimiter matches only
        // at the start of the input, so next returns the whole stream as one token.
        try (Scanner in = new Scanner(new URL("https://api.app.example/uploads/" + name).openStream(), "UTF-8")) {
            assertEquals("%PDF-1.4 opening hours", in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void failedMediaSaveOrDeleteShowsNoSuccess() throws Exception {
        CreateLocationActivity editor = editorOfNewPlace("Gazebo");
        LocationData place = (LocationData) editor.getIntent().getSerializableExtra("LOCATION_TO_EDIT");
        // A text note, an empty url with a description, is saved straight through the repository,
        // so the media screen loads one row that the UI didn't save.
        HashMap<String, String> note = new HashMap<>();
        note.put("locationid", place.getId());
        note.put("url", "");
        note.put("description", "Built for the fair");
        assertTrue(await(new LocationDataRepository().saveMedia(note)));
        MediaActivity media = mediaScreen(editor, R.id.btnAddTextMedia);
        RecyclerView list = media.findViewById(R.id.recyclerMediaContent);
        waitFor(() -> list.getChildCount() == 1);

        String id = new AddMediaResource().getAllMediaLinks(place.getId()).get(0).getId();
        // The media is removed on the server before the row's delete button is clicked, so the
        // screen's own delete fails.
        assertTrue("another device deletes it first", await(new LocationDataRepository().deleteMedia(id)));
        click(list.getChildAt(0).findViewById(R.id.btnDeleteMedia));
        // Deleting the place makes the following save fail as well.
        new LocationDataResource().deleteLocation(place.getId());
        EditText description = media.findViewById(R.id.edit_text_description);
        description.setText("Lost words");
        click(media.findViewById(R.id.button_save_media));
        // Forty looper passes give both failing calls time to come back, because no condition on
        // screen marks their end.
        for (int i = 0; i < 40; i++) {
            idle();
        }

        // Neither failure may show a success dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("the text stays for another try", "Lost words", description.getText().toString());
    }

    /** The screen the load screen and the main screen hand a shared text on to, once the user has signed in. */
    private AddMediaActivity shareThroughSignIn(String sharedText) throws Exception {
        // The agreed flag and stored credentials let the load screen sign in by email without
        // typing; commit writes them synchronously, before the screen reads them.
        PreferenceManager.getDefaultSharedPreferences(land).edit().putBoolean("AGREED", true)
                .putString("email", "guide@app.example").putString("password", "secret").commit();
        Intent share = new Intent(Intent.ACTION_SEND).setClassName(land, LoadScreenActivity.class.getName())
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, sharedText);
        // The load screen is started with a share intent carrying the shared text, as a share from
        // another app would start it.
        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, share).setup().get();
        click(loadScreen.findViewById(R.id.text_view_email_login));
        // Sign-in is asynchronous, and the main screen being started marks its end.
        waitFor(() -> shadowOf(loadScreen).peekNextStartedActivity() != null);
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class,
                shadowOf(loadScreen).getNextStartedActivity()).setup().get();
        // The main screen may start other activities first, so queued intents are drained until
        // one targets AddMediaActivity; intents without a component are skipped.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next.getComponent() == null || !next.getComponent().getClassName().equals(AddMediaActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return Robolectric.buildActivity(AddMediaActivity.class, next).setup().get();
    }

    private static void select(Spinner spinner, String title) throws Exception {
        // The check waits until the spinner offers more than one entry before searching it.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row is inflated through the adapter's getView, so its title can be read without
            // the dropdown being shown.
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (((TextView) row.findViewById(R.id.text_view_user_tour_title)).getText().toString().equals(title)) {
                spinner.setSelection(i);
                // The looper runs after the selection so the screen's selection listeners can
                // react before the next step.
                idle();
                return;
            }
        }
        // Reaching here means no row had the title.
        throw new AssertionError(title + " is not offered");
    }

    @Test
    public void sharedPageIsSavedAsMediaOfTheChosenPlace() throws Exception {
        AddMediaActivity addMedia = shareThroughSignIn("https://www.trails.example/page/2");
        TextView title = addMedia.findViewById(R.id.metaTitleTextView);
        // The page's Open Graph title fills the title view once it has been fetched.
        waitFor(() -> title.getText().toString().equals("Harbour Pier"));

        select(addMedia.findViewById(R.id.userTourSpinner), "Old Town Walk");
        select(addMedia.findViewById(R.id.userLocationSpinner), "Harbour Pier");
        click(addMedia.findViewById(R.id.getBtn));
        // A successful save finishes the screen and shows a toast.
        waitFor(addMedia::isFinishing);

        assertEquals("Media added", ShadowToast.getTextOfLatestToast());
        MediaLink saved = null;
        // Place 2 may hold several links, so the last one with the shared URL is kept; saved stays
        // null if none matches.
        for (MediaLink link : new AddMediaResource().getAllMediaLinks("2")) {
            saved = link.getUrl().equals("https://www.trails.example/page/2") ? link : saved;
        }
        // The saved link carries an image URL as well as the page URL.
        assertEquals("https://api.roamer.example/uploads/loc_pier.jpg", saved.getImgUrl());
    }

    @Test
    public void sharedTextWithoutOpenGraphOrAGuideChosenIsNotSaved() throws Exception {
        Intent shared = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://www.trails.example/page");
        // The screen is built directly with the share intent nested under MEDIA_URL, skipping
        // sign-in.
        AddMediaActivity page = Robolectric.buildActivity(AddMediaActivity.class, new Intent().putExtra("MEDIA_URL", shared)).setup().get();
        TextView title = page.findViewById(R.id.metaTitleTextView);
        waitFor(() -> title.getText().toString().equals("Trails"));

        // The same intent is reused, this time with plain text that isn't a web address.
        shared.putExtra(Intent.EXTRA_TEXT, "Look at this place!");
        AddMediaActivity text = Robolectric.buildActivity(AddMediaActivity.class, new Intent().putExtra("MEDIA_URL", shared)).setup().get();
        Spinner guides = text.findViewById(R.id.userTourSpinner);
        waitFor(() -> guides.getAdapter() != null);
        // Saving with no guide chosen fails with a toast, and the text stays in the title view
        // with the screen open.
        click(text.findViewById(R.id.getBtn));
        waitFor(() -> "The media could not be added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Look at this place!", ((TextView) text.findViewById(R.id.metaTitleTextView)).getText().toString());
        assertFalse(text.isFinishing());
    }
}
