/*
 * Checks the tour detail screen end to end against the running API server: each test reaches
 * TourDetailActivity the way a user does, through a share link, e-mail sign-in and the main
 * screen, then clicks and checks both the views and the server's data through the resource
 * classes. Robolectric does not start activities, so next() pulls each started intent and the test
 * builds the next screen itself, handing results back with receiveResult. The server's data
 * carries over from test to test, so tests that change it undo it, either in @After or in a
 * finally block. ButterKnife click debouncing is switched back on before every test.
 */
package co.syvavel;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.activities.TourRatingsActivity;
import co.syvavel.activities.UserFeedbackActivity;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.entities.Transaction;
import co.syvavel.entities.User;
import co.syvavel.location.LocationDetailsActivity;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.resources.TourResource;
import co.syvavel.resources.TransactionResource;
import co.syvavel.resources.UserResource;
import co.syvavel.tour.TourDetailActivity;
import co.syvavel.tour.TourDetailRepository;
import co.syvavel.tour.reportGuides.ReportGuideActivity;
import co.syvavel.utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area D1: the tour detail screen and what starts from it (ratings, rating, report, location cards). */
public class TourDetailJobsTest extends ServerTest {

    /**
     * The server knows this account as uid "4" (it is user "4" whose tours gain a guide after this
     * account gets it) and the guide account as uid "1", the owner of tours it creates.
     */
    private static final String BAKER = "baker@app.example";
    private static final String GUIDE = "guide@app.example";

    /** ButterKnife ignores clicks until a runnable it posts has run; a test that ended before it ran leaves clicks off. */
    @Before
    public void clicksAnswer() throws Exception {
        // The flag is static, so setBoolean takes a null receiver; without this, the first click
        // of a test can be swallowed when the previous test ended before ButterKnife's re-enabling
        // runnable ran.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A guide Ben got here leaves his guides again: each test starts from the seed's holdings. */
    @After
    public void benReturnsTheGuide() throws Exception {
        // Several tests give tour "3" to user "4" (getFree); this call undoes that link on the
        // server, and await blocks until the answer is posted so the next test starts from the
        // seed's holdings.
        await(new TourDetailRepository().unfollow("3", "4"));
    }

    @Test
    public void linkOpensTheGuideWithItsAuthorPriceAndLocations() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "2");
        // The author line is filled in after the detail opens, so the test waits until it has text
        // before reading any field.
        waitFor(() -> text(detail, R.id.text_view_author).length() > 0);

        assertEquals("Saturday Market Tasting", text(detail, R.id.txtTitleGuide));
        assertEquals("By Gina Guide", text(detail, R.id.text_view_author));
        assertEquals("Buy $4.99", text(detail, R.id.button_buy_tour));
        assertEquals(View.GONE, detail.findViewById(R.id.button_get_free_tour).getVisibility());
        ViewPager pager = detail.findViewById(R.id.view_pager_locations);
        // The seeded tour has two locations, one pager page each; the location name on the first
        // card is shown in capitals.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("BAKER'S CORNER", ((TextView) pager.getChildAt(0).findViewById(R.id.text_view_location)).getText().toString());

        detail.findViewById(R.id.btt_arrow_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void purchaseButtonsAndEbookFollowPriceAndOwnership() throws Exception {
        // Tour "4" belongs to the guide account, so neither purchase button shows and the ebook
        // block does.
        TourDetailActivity ownBook = openByLink(GUIDE, "4");
        assertEquals(View.GONE, ownBook.findViewById(R.id.button_buy_tour).getVisibility());
        assertEquals(View.GONE, ownBook.findViewById(R.id.button_get_free_tour).getVisibility());
        assertEquals(View.VISIBLE, ownBook.findViewById(R.id.relative_layout_ebook).getVisibility());

        // Tour "3" is free and not held by this account, so only the "get free" button shows.
        TourDetailActivity free = openByLink(BAKER, "3");
        assertEquals(View.GONE, free.findViewById(R.id.button_buy_tour).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.button_get_free_tour).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.relative_layout_ebook).getVisibility());

        TourDetailActivity held = openByLink(GUIDE, "3"); // a guide she got earlier
        assertEquals(View.GONE, held.findViewById(R.id.button_get_free_tour).getVisibility());
        ((ViewPager) held.findViewById(R.id.view_pager_locations)).getChildAt(0).findViewById(R.id.fab_location_details).performClick();
        assertEquals(LocationDetailsActivity.class.getName(), next(held).getComponent().getClassName());
    }

    @Test
    public void getFreeAddsTheGuideToTheUsersGuides() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "3");
        getFree(detail);

        assertTrue(userTourIds("4").contains("3"));
        // The detail reports RESULT_OK with PURCHASED_GUIDE set, telling its caller that the
        // user's guides changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("PURCHASED_GUIDE", false));
    }

    @Test
    public void buyingPaysWithPayPalAndOnlyAnApprovedPaymentAddsTheGuide() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "2");
        detail.findViewById(R.id.button_buy_tour).performClick();
        Intent payment = next(detail);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // assertSame checks that the payment screen gets the very configuration object the app
        // holds, not an equal copy.
        assertSame(Land.getPaypalConfig(), payment.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION));
        PayPalPayment asked = payment.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        assertEquals("4.99", asked.toJSONObject().getString("amount"));

        // A cancelled payment changes nothing on the server and leaves the buy button visible, so
        // a single idle step is enough before checking.
        shadowOf(detail).receiveResult(payment, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(userTourIds("4").contains("2"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_buy_tour).getVisibility());

        // Only after an approved confirmation does the button hide, the tour join user "4"'s list
        // and a sale of 4.99 appear in that user's transactions for the current month.
        shadowOf(detail).receiveResult(payment, Activity.RESULT_OK, confirmation(asked, "approved", "PAY-D1"));
        waitFor(() -> detail.findViewById(R.id.button_buy_tour).getVisibility() == View.GONE);
        assertTrue(userTourIds("4").contains("2"));
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("PURCHASED_GUIDE", false));
        waitFor(() -> tourSale("4", "Saturday Market Tasting") != null);
        assertEquals("4.99", tourSale("4", "Saturday Market Tasting").getValue());
    }

    @Test
    public void paymentNotApprovedBuysNothing() throws Exception {
        // The guide account (uid "1") does not hold tour "5", so the buy button is shown and the
        // payment screen can start.
        TourDetailActivity detail = openByLink(GUIDE, "5");
        detail.findViewById(R.id.button_buy_tour).performClick();
        Intent payment = next(detail);
        PayPalPayment asked = payment.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);

        // A confirmation in state "created" and a RESULT_EXTRAS_INVALID result must both be
        // ignored.
        shadowOf(detail).receiveResult(payment, Activity.RESULT_OK, confirmation(asked, "created", "PAY-D1-PENDING"));
        shadowOf(detail).receiveResult(payment, PaymentActivity.RESULT_EXTRAS_INVALID, null);
        // Nothing is expected to happen, so there is no condition to wait on: a fixed 20 idle
        // steps (at least 500 ms of sleep) gives any wrongly started work time to show before the
        // absence is checked.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertFalse(userTourIds("1").contains("5"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_buy_tour).getVisibility());
        assertNull(tourSale("1", "Cellar Notes"));
    }

    @Test
    public void shareSendsTheLinkTheLoadScreenOpens() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "3");
        detail.findViewById(R.id.button_share_tour).performClick();

        Uri link = sharedLink(next(detail));
        assertEquals("3", link.getQueryParameter("id"));
        // Resolving a browsable VIEW intent for the shared link must land on LoadScreenActivity,
        // which is the same path openByLink takes, closing the loop from sharing to opening.
        Intent open = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LoadScreenActivity.class.getName(),
                detail.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void heartFavouritesTheGuideOnTheServer() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "2");
        ImageView heart = detail.findViewById(R.id.image_view_favourite);

        heart.performClick();
        // The drawable's resource id only changes after the server answers, so each click is
        // followed by a wait before the server's favourites list is read.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_faved);
        assertTrue(ids(new TourResource().getFavourites("4")).contains("2"));

        heart.performClick();
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_not_faved);
        assertFalse(ids(new TourResource().getFavourites("4")).contains("2"));
    }

    @Test
    public void ownerEditsAndDeletesTheGuideFromTheMenu() throws Exception {
        // A fresh tour owned by uid "1" is created for this test, so editing and deleting it
        // leaves the seeded tours untouched.
        Tour draft = new Tour();
        draft.setUid("1");
        draft.setTitle("Harbour Lights at Night");
        draft.setPrice("0");
        String id = new TourResource().createTour(draft);
        TourDetailActivity detail = openByLink(GUIDE, id);

        // The owner's menu has no "Report guide" row, so chooseMenu dismisses the popup and
        // returns false.
        assertFalse(chooseMenu(detail, "Report guide"));
        assertTrue(chooseMenu(detail, "Edit guide"));
        Intent edit = next(detail);
        assertEquals(CreateTourActivity.class.getName(), edit.getComponent().getClassName());
        Tour edited = (Tour) edit.getSerializableExtra("TOUR_TO_EDIT");
        assertEquals(id, edited.getId());
        edited.setTitle("Harbour Lights");
        // This stands in for CreateTourActivity returning the edited tour; the detail updates its
        // title and passes the same tour on in its own result under "TOUR_EDITED".
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("TOUR_EDITED", edited));
        assertEquals("Harbour Lights", text(detail, R.id.txtTitleGuide));
        assertEquals("Harbour Lights", ((Tour) shadowOf(detail).getResultIntent().getSerializableExtra("TOUR_EDITED")).getTitle());

        assertTrue(chooseMenu(detail, "Delete guide"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertNull(tour(id));
    }

    @Test
    public void removingASharedGuideTakesItOffTheUsersGuides() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "3");
        // The remove row is offered only once the user holds the guide, so it is missing before
        // getFree and present after.
        assertFalse(chooseMenu(detail, "Remove from my guides"));
        getFree(detail);

        assertTrue(chooseMenu(detail, "Remove from my guides"));
        waitFor(detail::isFinishing);
        assertFalse(userTourIds("4").contains("3"));
    }

    @Test
    public void ratingsShowTheAverageAndEveryRatingWithItsAvatar() throws Exception {
        // The user's current avatar is kept so the finally block can restore it, leaving the
        // seeded profile unchanged for other tests even when an assertion fails.
        User ben = new UserResource().getUserData("4", "");
        String avatar = ben.getAvatar();
        try {
            // Ben's picture, uploaded as the profile editor uploads it
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A 4 by 4 bitmap compressed to JPEG gives upload real image bytes; upload is private
            // and static, so it is called by reflection with a null receiver.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            Method upload = FileUtils.class.getDeclaredMethod("upload", byte[].class, String.class);
            upload.setAccessible(true);
            ben.setAvatar((String) upload.invoke(null, jpeg.toByteArray(), "ben.jpg"));
            new UserResource().updateUser(ben);

            TourDetailActivity detail = openByLink(BAKER, "1");
            detail.findViewById(R.id.linear_layout_ratings).performClick();
            Intent open = next(detail);
            // The ratings screen is opened with TOUR_OWNED false for this user, which is why the
            // add-rating button stays hidden below.
            assertFalse(open.getBooleanExtra("TOUR_OWNED", true));
            TourRatingsActivity ratings = Robolectric.buildActivity(TourRatingsActivity.class, open).setup().get();
            RecyclerView list = ratings.findViewById(R.id.recyclerviewRatings);
            waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

            // Tour "1" has two seeded ratings that average 4.5.
            assertEquals("4.5", text(ratings, R.id.text_view_score));
            assertEquals("Fiona Field", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_full_name)).getText().toString());
            assertEquals(View.GONE, ratings.findViewById(R.id.fab_add_rating).getVisibility());
            ImageView benAvatar = list.getChildAt(1).findViewById(R.id.image_view_avatar);
            // A loaded picture is not created from a resource, so the check passes once the avatar
            // no longer shows the placeholder's resource id; idleFor also moves the looper's clock
            // forward, which plain idle() does not do.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the image loader hands on its answers in batches
                return shadowOf(benAvatar.getDrawable()).getCreatedFromResId() != R.drawable.profile_placeholder;
            });
        } finally {
            ben.setAvatar(avatar);
            new UserResource().updateUser(ben);
        }
    }

    @Test
    public void addRatingButtonOnlyForABuyerWhoHasNotRatedAndIsNotTheAuthor() throws Exception {
        Tour bought = null;
        // The tour is taken from user "1"'s own list so that its purchase flag is the one the
        // server sets for that user; the loop keeps the last row whose id is "3".
        for (Tour tour : new TourResource().getAllUserTours("1")) {
            bought = tour.getId().equals("3") ? tour : bought;
        }
        assertTrue(addRatingShown("1", bought, bought.isTourPurchased())); // a row of her guides: Fiona's walk
        assertFalse(addRatingShown("1", tour("1"), true));  // the author
        assertFalse(addRatingShown("4", tour("1"), true));  // has rated
        assertFalse(addRatingShown("4", tour("2"), false)); // has not bought it
    }

    @Test
    public void ratingAGuideSavesItAndTheRatingsAndDetailShowIt() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "3");
        getFree(detail);
        detail.findViewById(R.id.linear_layout_ratings).performClick();
        Intent openRatings = next(detail);
        // The controller is kept so the ratings screen can be paused and resumed after the new
        // rating is saved.
        ActivityController<TourRatingsActivity> ratings = Robolectric.buildActivity(TourRatingsActivity.class, openRatings).setup();
        View add = ratings.get().findViewById(R.id.fab_add_rating);
        waitFor(() -> add.getVisibility() == View.VISIBLE);

        add.performClick();
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, next(ratings.get())).setup().get();
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) feedback.findViewById(R.id.editTextFeedback)).setText("A calm loop by the water");
        feedback.findViewById(R.id.btnAddFeedback).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("Thank you for submitting your feedback!", ShadowToast.getTextOfLatestToast());

        // The test relies on the resume to bring the new rating into the list and to hide the add
        // button.
        ratings.pause().resume();
        RecyclerView list = ratings.get().findViewById(R.id.recyclerviewRatings);
        waitFor(() -> list.getChildCount() == 1 && add.getVisibility() != View.VISIBLE);
        assertEquals("A calm loop by the water", ((TextView) list.getChildAt(0).findViewById(R.id.text_view_rating_comment)).getText().toString());
        // The ratings screen's result is handed to the detail by hand, as the system would do, and
        // the detail then shows the new average of 4 over one review.
        shadowOf(detail).receiveResult(openRatings, shadowOf(ratings.get()).getResultCode(), shadowOf(ratings.get()).getResultIntent());
        assertEquals("\u2605 4.0", text(detail, R.id.text_view_rating));
        assertEquals("(1 reviews)", text(detail, R.id.text_view_num_ratings));
    }

    @Test
    public void feedbackNeedsStarsAndACommentAndSaysWhenSavingFails() throws Exception {
        // The feedback screen is built directly, with no sign-in screens, so the user is set on
        // the application object first.
        signIn("4");
        Tour unknown = new Tour();
        // Id "999" is not on the server, so saving fails and the failure toast can be checked.
        unknown.setId("999");
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class,
                new Intent().putExtra("TOUR_TO_RATE", unknown)).setup().get();
        View send = feedback.findViewById(R.id.btnAddFeedback);

        // Validation runs in order: stars first, then the comment, and only then the save.
        send.performClick();
        assertEquals("Please enter a valid number of stars", ShadowToast.getTextOfLatestToast());
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(3);
        send.performClick();
        assertEquals("Please write some feedback about the tour", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.editTextFeedback)).setText("Lost");
        send.performClick();
        waitFor(() -> "Failed to save your review".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void reportFromTheMenuIsSavedAndReturnsToTheMainScreen() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "3");
        assertTrue(chooseMenu(detail, "Report guide"));
        Intent open = next(detail);
        assertEquals("3", ((Tour) open.getSerializableExtra("TOUR_TO_REPORT")).getId());
        ReportGuideActivity report = Robolectric.buildActivity(ReportGuideActivity.class, open).setup().get();
        EditText reason = report.findViewById(R.id.edtReportMessage);
        View send = report.findViewById(R.id.btnReportGuide);

        // The send button stays disabled for the five-character "Spam!" and turns on at six
        // characters with "Spam!!", so the threshold lies between five and six.
        reason.setText("Spam!");
        assertFalse(send.isEnabled());
        reason.setText("Spam!!");
        assertTrue(send.isEnabled());
        send.performClick();
        // The success dialog appears only after the server saves the report, so the test waits
        // until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(report.getString(R.string.report_success), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts the main screen and finishes the report screen.
        assertEquals(MainContainerActivity.class.getName(), next(report).getComponent().getClassName());
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportUpArrowHandsBackTheGuide() throws Exception {
        signIn("4");
        ReportGuideActivity report = Robolectric.buildActivity(ReportGuideActivity.class,
                new Intent().putExtra("TOUR_TO_REPORT", tour("3"))).setup().get();
        // Up navigation returns the reported tour under "TOUR_TO_DISPLAY" while finishing.
        report.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(report.isFinishing());
        assertEquals("3", ((Tour) shadowOf(report).getResultIntent().getSerializableExtra("TOUR_TO_DISPLAY")).getId());
    }

    @Test
    public void locationCardsOpenForBuyersAndShareTheGuide() throws Exception {
        TourDetailActivity detail = openByLink(BAKER, "3");
        View card = ((ViewPager) detail.findViewById(R.id.view_pager_locations)).getChildAt(0);

        // Before the user holds the guide, the card's details button only shows the buy message
        // and starts nothing.
        card.findViewById(R.id.fab_location_details).performClick();
        assertEquals(detail.getString(R.string.buy_tour_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        getFree(detail);
        card.findViewById(R.id.fab_location_details).performClick();
        Intent details = next(detail);
        assertEquals(LocationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", ((Tour) details.getSerializableExtra("TOUR")).getId());

        // ButterKnife turns clicks off after the previous click until a posted runnable runs; this
        // idle step runs it so the share click is not swallowed.
        idle();
        card.findViewById(R.id.text_view_share_location).performClick();
        assertEquals("3", sharedLink(next(detail)).getQueryParameter("id"));
    }

    // ------------------------------------------------------------------ helpers

    /** The user follows the guide's ?id= link: launcher, e-mail sign-in, main screen, detail. */
    private static TourDetailActivity openByLink(String email, String tourId) throws Exception {
        // Both location permissions are granted up front so that screens checking them go on
        // without a prompt.
        Land land = (Land) RuntimeEnvironment.getApplication();
        shadowOf(land).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(land).edit().putBoolean("AGREED", true)
                .putString("email", email).putString("password", "secret").commit();
        // The link has the same form that sharing produces (the share_tour_url string followed by
        // the id), which shareSendsTheLinkTheLoadScreenOpens checks.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(land.getString(R.string.share_tour_url) + tourId));
        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, link).setup().get();
        loadScreen.findViewById(R.id.text_view_email_login).performClick();
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, next(loadScreen)).setup().get();
        Intent open = next(main);
        // The main screen may start other activities before the detail, and some intents have no
        // component; those are skipped until the detail's intent comes up.
        while (open.getComponent() == null || !open.getComponent().getClassName().equals(TourDetailActivity.class.getName())) {
            open = next(main);
        }
        TourDetailActivity detail = Robolectric.buildActivity(TourDetailActivity.class, open).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager_locations);
        // The pager gets its adapter only once the tour is loaded, so the test waits for that
        // before returning.
        waitFor(() -> pager.getAdapter() != null);
        // Started intents are read from one shared queue, so anything left from the main screen
        // would otherwise be taken by a later next(detail).
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // what the main screen started besides the detail
        }
        return detail;
    }

    private static void signIn(String uid) {
        ((Land) RuntimeEnvironment.getApplication()).setUser(new UserResource().getUserData(uid, ""));
    }

    private static void getFree(TourDetailActivity detail) throws Exception {
        // Runs ButterKnife's re-enabling runnable so the click registers, then waits until the
        // server has granted the tour and the button hides.
        idle();
        detail.findViewById(R.id.button_get_free_tour).performClick();
        waitFor(() -> detail.findViewById(R.id.button_get_free_tour).getVisibility() == View.GONE);
    }

    private static boolean addRatingShown(String uid, Tour tour, boolean owned) throws Exception {
        signIn(uid);
        Intent open = new Intent().putExtra("TOUR_TO_RATE", tour).putExtra("TOUR_OWNED", owned);
        TourRatingsActivity ratings = Robolectric.buildActivity(TourRatingsActivity.class, open).setup().get();
        RecyclerView list = ratings.findViewById(R.id.recyclerviewRatings);
        waitFor(() -> list.getAdapter() != null);
        // One more idle step after the adapter is set lets work posted after it run before the
        // button's visibility is read.
        idle();
        return ratings.findViewById(R.id.fab_add_rating).getVisibility() == View.VISIBLE;
    }

    private static Tour tour(String id) {
        return new TourResource().getTour(id);
    }

    /** Opens the options menu and picks the row with this title; false when the menu has none. */
    private static boolean chooseMenu(TourDetailActivity detail, String title) throws Exception {
        // The idle step lets ButterKnife re-enable clicks before the menu button is pressed.
        idle();
        detail.findViewById(R.id.btt_menu_option).performClick();
        // The menu opens as a popup window, and its rows live in a ListView nested somewhere
        // inside the content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = findList(popup.getContentView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i).toString().equals(title)) {
                // performItemClick returns true when an item-click listener was called.
                return rows.performItemClick(rows, i, rows.getAdapter().getItemId(i));
            }
        }
        // When no row matches, the popup is closed so it does not linger for the next call.
        popup.dismiss();
        return false;
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The PayPal SDK's confirmation of a payment in the given state, as its PaymentActivity returns it. */
    private static Intent confirmation(PayPalPayment payment, String state, String paymentId) throws Exception {
        // The SDK's constructors for these types are not public, so they are reached by reflection
        // and made accessible; the proof carries the given state and payment id.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        PaymentConfirmation confirm = confirmation.newInstance("sandbox", payment,
                proof.newInstance(state, paymentId, "2024-01-01T00:00:00Z", "sale", ""));
        // The confirmation goes under EXTRA_RESULT_CONFIRMATION, the key the detail reads from a
        // payment result.
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirm);
    }

    private static Uri sharedLink(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the text after the last line break; with no line break, lastIndexOf gives
        // -1, so substring(0) returns the whole text.
        return Uri.parse(text.substring(text.lastIndexOf('\n') + 1));
    }

    private static Transaction tourSale(String uid, String title) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 turns January into "1"; only the current month
        // and year are searched, which is where a sale just made appears.
        for (Transaction t : new TransactionResource().getListTransaction(uid, String.valueOf(now.get(Calendar.MONTH) + 1), String.valueOf(now.get(Calendar.YEAR)))) {
            // Only entries of type "1" whose title matches count; the first such entry is
            // returned, or null when there is none.
            if ("1".equals(t.getType()) && title.equals(t.getTitle())) {
                return t;
            }
        }
        return null;
    }

    private static List<String> userTourIds(String uid) {
        return ids(new TourResource().getAllUserTours(uid));
    }

    private static List<String> ids(List<Tour> tours) {
        List<String> ids = new ArrayList<>();
        for (Tour tour : tours) {
            ids.add(tour.getId());
        }
        return ids;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) throws Exception {
        Intent next = null;
        // Polls the activity's started intents for up to 400 idle steps and returns null when
        // nothing was started.
        for (int i = 0; i < 400 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        return next;
    }

}
