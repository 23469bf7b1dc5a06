/*
 * Drives the deal screens end to end under Robolectric: creating and validating deals, their QR
 * codes, the pending-deal list, PayPal consent, scanning, approval or decline, and coupon
 * redemption with its socket messages. Each test signs a user into the Land application, creates
 * places and deals straight through the resources, and then clicks views and follows each launched
 * intent with started() to build the next activity. Most screens load asynchronously, so every
 * check waits through until(), which polls a condition between idle() rounds. The static Billing
 * switches decide whether PayPal consent and payments succeed, and they are reset after each test.
 * approvalOfANewDeal sets the editor and pending fields, so a test can watch the waiting editor
 * react to the business's decision.
 */
package co.syvavel;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Parcel;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import co.syvavel.QRCode.QRCodeReaderView;
import co.syvavel.QRCode.QRCodeUtil;
import co.syvavel.activities.CreateDealActivity;
import co.syvavel.activities.CreateLocationActivity;
import co.syvavel.activities.DealDetailsActivity;
import co.syvavel.activities.DealLocationActivity;
import co.syvavel.activities.LocationDataDetailActivity;
import co.syvavel.activities.PreApprovalDealActivity;
import co.syvavel.activities.ProcessDealActivity;
import co.syvavel.createtour.CreateTourActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;
import co.syvavel.main.MainContainerActivity;
import co.syvavel.resources.DealResource;
import co.syvavel.resources.LocationDataResource;
import co.syvavel.resources.UserResource;
import standin.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: deals, QR codes, approval and redemption. The guide (uid 1) makes deals for business
 * places; the baker (uid 4, PayPal ben.pay@app.example) scans, approves and redeems them.
 */
public class DealJobsTest extends ServerTest {

    /**
     * GUIDE creates deals and BUSINESS scans, approves and redeems them. BUSINESS_PAYPAL is the
     * account the business user must carry, and it is the one copied onto active deals.
     */
    private static final String GUIDE = "1", BUSINESS = "4", BUSINESS_PAYPAL = "ben.pay@app.example";

    /**
     * The application, cast to Land. signIn sets the current user on it, and the screens act as
     * that user.
     */
    private Land land;
    /** The deal editor waiting for the business's decision, and its deal. */
    private DealLocationActivity editor;
    /**
     * The deal saved by approvalOfANewDeal. The approve and decline tests read its server copy.
     */
    private Deal pending;

    @Before
    public void setUp() {
        // The cast only works because the test application is a Land. Any other application class
        // fails here before a test starts.
        land = (Land) RuntimeEnvironment.getApplication();
        // CAMERA is granted in the shadow application before every test, since the scanning tests
        // feed frames to the scanner's Camera.
        shadowOf(land).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void closeBilling() {
        Billing.grantConsent(false);
        Billing.approvePayments(false);
    }

    /**
     * On a business place, the guide's new-deal button is visible and leads to a form whose saved
     * deal matches every field entered.
     */
    @Test
    public void ownerCreatesADealFromTheBusinessPlace() throws Exception {
        signIn(GUIDE);
        LocationData place = businessPlace("Corner Cafe");
        LocationDataDetailActivity page = placePage(place);
        View newDeal = page.findViewById(R.id.button_new_deal);
        assertEquals(View.VISIBLE, newDeal.getVisibility());

        newDeal.performClick();
        // The form is built from the intent the page actually launched, so it receives the page's
        // extras, such as the place.
        CreateDealActivity form = Robolectric.buildActivity(CreateDealActivity.class, started(page, CreateDealActivity.class)).setup().get();
        type(form, R.id.edtDealDescription, "Free muffin with a coffee");
        // pickDate goes through the real date picker and returns the chosen date formatted, 30
        // days from today, to compare with the saved expiry.
        String expiry = pickDate(form, R.id.edtExpiryDate, 30);
        type(form, R.id.edtNumberCouponsAvailable, "5");
        type(form, R.id.edtDealValue, "3.00");
        type(form, R.id.edtCommissionValue, "0.40");
        type(form, R.id.edtEmailPayPal, "gina.pay@app.example");
        form.findViewById(R.id.btnCreateDeal).performClick();

        // A successful save opens the details screen with the deal as its "DEAL" extra. Its id is
        // used to fetch the server copy.
        Intent details = started(form, DealDetailsActivity.class);
        Deal saved = new DealResource().getDeal(place.getId(), ((Deal) details.getSerializableExtra("DEAL")).getId());
        assertEquals("Free muffin with a coffee", saved.getDescription());
        assertEquals(expiry, saved.getExpiry());
        assertEquals("5", saved.getNumCoupons());
        assertEquals("0.40", saved.getCommission());
        assertEquals("gina.pay@app.example", saved.getPaypalEmail());
        assertEquals(GUIDE, saved.getUid());
        // A new deal is stored inactive, "0", and stays so until the business approves it.
        assertEquals("0", saved.getActive());
    }

    @Test
    public void createDealRefusesPastExpiryNoCouponsNegativeAmountsAndABadPayPalEmail() throws Exception {
        signIn(GUIDE);
        LocationData place = businessPlace("Quiet Corner");
        CreateDealActivity form = Robolectric.buildActivity(CreateDealActivity.class,
                new Intent(land, CreateDealActivity.class).putExtra("LOCATION", place)).setup().get();
        type(form, R.id.edtDealDescription, "Half price tea");
        // Today's date is refused as before the current date, so an expiry must be strictly later
        // than today.
        type(form, R.id.edtExpiryDate, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        type(form, R.id.edtNumberCouponsAvailable, "0");
        // Negative amounts are reported as not valid numbers, not as values that are too low.
        type(form, R.id.edtDealValue, "-2");
        type(form, R.id.edtCommissionValue, "-1");
        type(form, R.id.edtEmailPayPal, "gina.pay@");
        form.findViewById(R.id.btnCreateDeal).performClick();

        assertEquals("Date cannot be before current date", error(form, R.id.edtExpiryDate));
        assertEquals("Must be higher than zero.", error(form, R.id.edtNumberCouponsAvailable));
        assertEquals("Not a valid number", error(form, R.id.edtDealValue));
        assertEquals("Not a valid number", error(form, R.id.edtCommissionValue));
        assertEquals("Invalid email format", error(form, R.id.edtEmailPayPal));

        // A dotted day-month-year date fails the format check. Checking unlimited coupons disables
        // the coupon-count field.
        type(form, R.id.edtExpiryDate, "31.12.2099");
        ((CheckBox) form.findViewById(R.id.chkUnlimitedCoupons)).setChecked(true);
        form.findViewById(R.id.btnCreateDeal).performClick();
        assertEquals("Wrong format. Use yyyy-MM-dd", error(form, R.id.edtExpiryDate));
        assertFalse(form.findViewById(R.id.edtNumberCouponsAvailable).isEnabled());
        // After both attempts nothing was launched and the server holds no deal for the place.
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        assertNull(new DealResource().getDeal(place.getId()));
    }

    /**
     * A deal saved in the editor gets a QR code for its place and id, and reopening the editor
     * edits the same deal instead of adding one.
     */
    @Test
    public void dealEditorSavesANewDealWithItsQrCodeAndUpdatesItLater() throws Exception {
        signIn(GUIDE);
        LocationData place = businessPlace("Lake Kiosk");
        DealLocationActivity editor = openEditor(place);
        Deal saved = saveNewDeal(editor, place, "Ice cream cone at half price");
        // "8" is the coupon count that fillEditor typed, and a new deal starts inactive.
        assertEquals("8", saved.getNumCoupons());
        assertEquals("0", saved.getActive());
        ImageView qr = editor.findViewById(R.id.image_view_qr_code);
        // The QR image is drawn later. qrText gives "" until a drawable exists, so until keeps
        // polling until the decoded text matches qrJson.
        until(() -> qrText(qr).equals(qrJson(place.getId(), saved.getId())));

        // A second editor for the same place must load the stored deal into its fields.
        DealLocationActivity again = openEditor(place);
        until(() -> text(again, R.id.edit_text_description_deal).equals("Ice cream cone at half price"));
        assertEquals("8", text(again, R.id.edit_text_amount_coupons));
        type(again, R.id.edit_text_value, "2.50");
        again.findViewById(R.id.button_save_deal).performClick();
        until(() -> new DealResource().getDeal(place.getId()).getValue().equals("2.50"));
        // After the value changes to 2.50, the deal id is unchanged, so the save updated the deal.
        assertEquals(saved.getId(), new DealResource().getDeal(place.getId()).getId());
    }

    /**
     * A commission of 2.00 on a value of 1.00 is refused. The error lands on the value field, a
     * toast appears, the button stays usable and nothing is stored.
     */
    @Test
    public void dealEditorRefusesACommissionAboveTheValue() throws Exception {
        signIn(GUIDE);
        LocationData place = businessPlace("Dear Deli");
        DealLocationActivity editor = openEditor(place);
        fillEditor(editor, "Soup and bread");
        type(editor, R.id.edit_text_value, "1.00");
        type(editor, R.id.edit_text_comission, "2.00");
        editor.findViewById(R.id.button_save_deal).performClick();
        assertEquals(editor.getString(R.string.label_not_valid), error(editor, R.id.edit_text_value));
        assertEquals(editor.getString(R.string.fields_required_deal), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.findViewById(R.id.button_save_deal).isEnabled());
        assertNull(new DealResource().getDeal(place.getId()));
    }

    @Test
    public void dealDetailsFromThePendingListShowTheDealAndItsQrCode() throws Exception {
        signIn(BUSINESS);
        LocationData place = businessPlace("Bagel Stand");
        // Coupons "-1" is the unlimited case, which the details screen shows as "Unlimited!". The
        // deal is pending, "0", and expires in 10 days.
        Deal pending = deal(place, "0", 10, "-1");
        LocationDataDetailActivity page = placePage(place);
        // Clicking the first pending row must open DealDetailsActivity for that deal.
        pendingDeals(page).getChildAt(0).performClick();

        DealDetailsActivity details = Robolectric.buildActivity(DealDetailsActivity.class, started(page, DealDetailsActivity.class)).setup().get();
        assertEquals("Two coffees for one", text(details, R.id.txtDealDescription));
        assertEquals("Bagel Stand", text(details, R.id.txtLocation));
        assertEquals("Unlimited!", text(details, R.id.text_view_num_coupons));
        assertEquals(pending.getExpiry(), text(details, R.id.txtExpiryDate));
        assertEquals(qrJson(place.getId(), pending.getId()), shownQr(details.findViewById(R.id.imgQRCodeDeal)));
    }

    @Test
    public void businessPlaceShowsItsActiveDealCardOrOnlyItsCurrentPendingDeals() throws Exception {
        signIn(BUSINESS);
        LocationData shop = businessPlace("Fruit Shop");
        // With an active deal, the page shows the deal card with its QR code and hides the
        // pending-deals card.
        Deal active = deal(shop, "1", 10, "3");
        LocationDataDetailActivity page = placePage(shop);
        until(() -> page.findViewById(R.id.linear_layout_deal) != null && page.findViewById(R.id.linear_layout_deal).getVisibility() == View.VISIBLE);
        assertEquals("Two coffees for one", text(page, R.id.text_view_deal_description));
        assertEquals(qrJson(shop.getId(), active.getId()), shownQr(page.findViewById(R.id.image_view_qr_code)));
        assertEquals(View.GONE, page.findViewById(R.id.cardViewPendingDeals).getVisibility());

        LocationData stall = businessPlace("Flower Stall");
        // A pending deal that expired 3 days ago is left out. Only the one still current is
        // listed, so the adapter holds 1 row.
        deal(stall, "0", -3, "5");
        Deal current = deal(stall, "0", 5, "5");
        RecyclerView list = pendingDeals(placePage(stall));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(current.getExpiry(), ((TextView) list.getChildAt(0).findViewById(R.id.txtExpiryDate)).getText().toString());
    }

    @Test
    public void processDealRowAsksForPayPalConsentThenScansAPendingDeal() throws Exception {
        User business = signIn(BUSINESS);
        // Blanking the stored PayPal token makes the scanner ask for consent again.
        new UserResource().savePaypalToken(BUSINESS, "");
        Deal pending = deal(businessPlace("Tea Room"), "0", 10, "5");
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(R.id.itemProfile);
        idle();
        main.findViewById(R.id.image_hamb_menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_layout_process_deal).performClick();
        Intent process = started(main, ProcessDealActivity.class);

        // Billing must grant consent before the scanner is built, or the consent flow ends without
        // a token.
        Billing.grantConsent(true);
        ProcessDealActivity scanner = Robolectric.buildActivity(ProcessDealActivity.class, process).setup().get();
        consent(scanner);
        // A granted consent stores a refresh token on the business user's server record. The scan
        // waits for it.
        until(() -> !new UserResource().getUserData(BUSINESS, "").getRefreshToken().isEmpty());
        // Scanning a pending deal opens the approval screen with the VALIDATE_DEAL action, the
        // deal and its location id.
        Intent approval = scan(scanner, pending);
        assertEquals("VALIDATE_DEAL", approval.getAction());
        assertEquals(pending.getId(), ((Deal) approval.getSerializableExtra("DEAL")).getId());
        assertEquals(pending.getLocationId(), approval.getStringExtra("LOCATION_ID"));
        assertEquals(BUSINESS_PAYPAL, business.getPaypalEmail());
    }

    @Test
    public void scannerStartsOnlyWhilePayPalGrantsTheConsentAndTheToken() throws Exception {
        signIn(BUSINESS);
        new UserResource().savePaypalToken(BUSINESS, "");
        // Running AsyncTasks inline on the calling thread makes each screen finish its token check
        // before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With consent refused, the scanner never adds its decoder view.
        ProcessDealActivity refused = Robolectric.buildActivity(ProcessDealActivity.class).setup().get();
        idle();
        consent(refused);
        idle();
        assertNull(refused.findViewById(R.id.qrdecoderview));

        Billing.grantConsent(true);
        ProcessDealActivity granted = Robolectric.buildActivity(ProcessDealActivity.class).setup().get();
        idle();
        consent(granted);
        idle();
        assertTrue(granted.findViewById(R.id.qrdecoderview) instanceof QRCodeReaderView);

        // This screen gets no consent() call. The token stored by the granted consent above is
        // enough to open the scanner.
        ProcessDealActivity refreshed = Robolectric.buildActivity(ProcessDealActivity.class).setup().get();
        idle();
        assertTrue(refreshed.findViewById(R.id.qrdecoderview) instanceof QRCodeReaderView);

        // Once Billing refuses again, the stored token no longer opens the scanner, and the dialog
        // shows the auth_ok_paypal text.
        Billing.grantConsent(false);
        ProcessDealActivity stale = Robolectric.buildActivity(ProcessDealActivity.class).setup().get();
        idle();
        assertNull(stale.findViewById(R.id.qrdecoderview));
        assertEquals(stale.getString(R.string.auth_ok_paypal), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_info)).getText().toString());
    }

    @Test
    public void businessApprovesAPendingDealAndTheWaitingEditorShowsItActive() throws Exception {
        // approvalOfANewDeal fills editor and pending and returns the business's approval screen.
        PreApprovalDealActivity approval = approvalOfANewDeal("Harbour Fish Bar");
        approval.findViewById(R.id.button_approve_deal).performClick();
        // The editor is not reopened. Its status changes because its socket, opened before the
        // scan, relays the decision.
        until(() -> "Deal Active".equals(text(editor, R.id.text_view_deal_status)));
        Deal active = new DealResource().getDeal(pending.getLocationId(), pending.getId());
        assertEquals("1", active.getActive());
        // Approval copies the business's PayPal account onto the deal.
        assertEquals(BUSINESS_PAYPAL, active.getPaypalEmail());
        assertTrue(approval.getFragmentManager().findFragmentByTag("ACCEPTED") instanceof DialogFragment);
        // An active deal can no longer be saved from the waiting editor.
        assertFalse(editor.findViewById(R.id.button_save_deal).isEnabled());
    }

    @Test
    public void businessDeclinesAPendingDealAndTheWaitingEditorShowsItRejected() throws Exception {
        PreApprovalDealActivity approval = approvalOfANewDeal("Noodle Bar");
        approval.findViewById(R.id.button_decline_deal).performClick();
        until(() -> "Deal Rejected".equals(text(editor, R.id.text_view_deal_status)));
        assertEquals("0", new DealResource().getDeal(pending.getLocationId(), pending.getId()).getActive());
        assertTrue(approval.getFragmentManager().findFragmentByTag("REJECTED") instanceof DialogFragment);
    }

    @Test
    public void businessRedeemsACouponOnlyOncePayPalApprovesTheCharge() throws Exception {
        signIn(BUSINESS);
        LocationData place = businessPlace("Pie Shop");
        Deal active = deal(place, "1", 10, "2");
        // The listener connects before the redemption screen opens, so no message relayed after
        // that is missed.
        List<String> heard = listen();
        PreApprovalDealActivity redemption = redemption(active);

        // With payments not yet approved by Billing, the charge fails, a toast appears and the
        // count stays at "2".
        redemption.findViewById(R.id.button_redeem_coupon).performClick();
        until(() -> "Impossible to redeem this coupon".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", new DealResource().getDeal(place.getId(), active.getId()).getNumCoupons());

        Billing.approvePayments(true);
        redemption.findViewById(R.id.button_redeem_coupon).performClick();
        // Once the charge is approved, one coupon is spent and the count drops from 2 to 1.
        until(() -> new DealResource().getDeal(place.getId(), active.getId()).getNumCoupons().equals("1"));
        assertTrue(redemption.getFragmentManager().findFragmentByTag("REDEEMED") instanceof DialogFragment);
        // The relay must carry GUIDE + "OK" exactly once. The 200 ms pause gives a duplicate time
        // to arrive before the list is checked.
        until(() -> heard.contains(GUIDE + "OK"));
        Thread.sleep(200);
        assertEquals(Collections.singletonList(GUIDE + "OK"), heard);
    }

    @Test
    public void scannerReadsOnAfterAnUnknownCodeAndAfterItsRedemptionAndHearsTheCouponRedeemed() throws Exception {
        signIn(BUSINESS);
        Deal active = deal(businessPlace("Key Cutter"), "1", 10, "3");
        // The id is 1000 past a real deal's id, so the scanner reads a well-formed code that the
        // server does not know.
        Deal unknown = new Deal();
        unknown.setLocationId(active.getLocationId());
        unknown.setId(active.getId() + 1000);
        new UserResource().savePaypalToken(BUSINESS, "");
        Billing.grantConsent(true);
        ActivityController<ProcessDealActivity> controller = Robolectric.buildActivity(ProcessDealActivity.class).setup();
        ProcessDealActivity scanner = controller.get();
        consent(scanner);
        show(scanner, unknown);
        // The unknown code shows a progress dialog, closes it and opens nothing. The scanner then
        // keeps reading.
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(scanner).getNextStartedActivityForResult());

        // This first scan's intent is consumed and dropped. The scanner is then paused and resumed
        // before the same code is scanned again.
        scan(scanner, active);
        controller.pause().resume();
        PreApprovalDealActivity redemption = Robolectric.buildActivity(PreApprovalDealActivity.class, scan(scanner, active)).setup().get();
        // webSocketClient is private, so both sockets are read by reflection.
        WebSocketClient scannerSocket = ReflectionHelpers.getField(scanner, "webSocketClient");
        // Redemption waits until both sockets are open and the screen has loaded, so the
        // redemption message has a listener.
        until(() -> scannerSocket.isOpen() && ((WebSocketClient) ReflectionHelpers.getField(redemption, "webSocketClient")).isOpen()
                && redemption.findViewById(R.id.relative_layout_progressbar).getVisibility() == View.GONE);
        Billing.approvePayments(true);
        redemption.findViewById(R.id.button_redeem_coupon).performClick();
        // Redeeming the coupon must end with the scanner's own socket closed.
        until(scannerSocket::isClosed);
    }

    @Test
    public void couponRedeemedWhileTheSocketIsClosedIsStillShownRedeemed() throws Exception {
        signIn(BUSINESS);
        LocationData place = businessPlace("Lamp Shop");
        Deal active = deal(place, "1", 10, "2");
        PreApprovalDealActivity redemption = redemption(active);
        ((WebSocketClient) ReflectionHelpers.getField(redemption, "webSocketClient")).closeBlocking();
        Billing.approvePayments(true);
        redemption.findViewById(R.id.button_redeem_coupon).performClick();
        until(() -> redemption.getFragmentManager().findFragmentByTag("REDEEMED") instanceof DialogFragment);
        until(() -> new DealResource().getDeal(place.getId(), active.getId()).getNumCoupons().equals("1"));
    }

    @Test
    public void leavingTheScannerOrABusinessPlaceClosesItsSocket() throws Exception {
        signIn(BUSINESS);
        Intent page = new Intent(land, LocationDataDetailActivity.class).putExtra("LOCATION_TO_DISPLAY", businessPlace("Sock Shop"));
        // The scanner and the business place page each open a socket on setup and must close it
        // once paused, stopped and destroyed.
        for (ActivityController<?> screen : new ActivityController<?>[]{
                Robolectric.buildActivity(ProcessDealActivity.class).setup(),
                Robolectric.buildActivity(LocationDataDetailActivity.class, page).setup()}) {
            WebSocketClient socket = ReflectionHelpers.getField(screen.get(), "webSocketClient");
            until(socket::isOpen);
            screen.pause().stop().destroy();
            until(socket::isClosed);
        }
    }

    @Test
    public void redemptionRefusesAnotherBusinessAndSpentCouponsAndCanDiscard() throws Exception {
        signIn(BUSINESS);
        LocationData place = businessPlace("Candle Shop");
        Deal otherBusiness = deal(place, "1", 10, "4");
        // Moving the deal to another PayPal account on the server makes it belong to a different
        // business than the signed-in one.
        otherBusiness.setPaypalEmail("someone.else@app.example");
        new DealResource().updateDeal(otherBusiness);
        // A deal with coupons "0" has none left to redeem.
        Deal spent = deal(place, "1", 10, "0");
        Billing.approvePayments(true);

        // Each of the two refused deals gets a fresh scanner and redemption screen, and each must
        // end with the same snackbar text.
        for (Deal refused : new Deal[]{otherBusiness, spent}) {
            PreApprovalDealActivity redemption = redemption(refused);
            redemption.findViewById(R.id.button_redeem_coupon).performClick();
            idle();
            assertEquals("This deal couldn't be redeemed", text(redemption, R.id.snackbar_text));
        }
        // The refused redemption left the coupon count untouched at "4".
        assertEquals("4", new DealResource().getDeal(place.getId(), otherBusiness.getId()).getNumCoupons());

        PreApprovalDealActivity discard = redemption(otherBusiness);
        // Discarding is offered even on a refused deal. It shows the DISCARDED dialog and a close
        // button.
        discard.findViewById(R.id.button_discard_coupon).performClick();
        idle();
        assertTrue(discard.getFragmentManager().findFragmentByTag("DISCARDED") instanceof DialogFragment);
        assertEquals(View.VISIBLE, discard.findViewById(R.id.button_close).getVisibility());
    }

    @Test
    public void sellingAGuideConfirmsTheMerchantPayPalAccountFirst() throws Exception {
        // Unlike the other tests, this one signs in uid "2".
        signIn("2");
        CreateTourActivity form = Robolectric.buildActivity(CreateTourActivity.class).setup().get();
        type(form, R.id.edtTourTitle, "Night Market Walk");
        type(form, R.id.edtTourDescription, "Lanterns, stalls and late snacks.");
        android.widget.Spinner categories = form.findViewById(R.id.spinnerCategory);
        // The category spinner fills asynchronously. It needs more than one entry before index 1
        // can be chosen.
        until(() -> categories.getCount() > 1);
        categories.setSelection(1);
        ((CheckBox) form.findViewById(R.id.chkPublicTour)).setChecked(false);
        type(form, R.id.edtTourPrice, "4.99");
        form.findViewById(R.id.btnSaveTour).performClick();
        idle();

        // Saving a priced tour first asks for a merchant PayPal e-mail, in a dialog whose field
        // starts empty while the form stays open.
        TextView email = ShadowDialog.getLatestDialog().findViewById(R.id.edtEmailPayPal);
        assertEquals("", email.getText().toString());
        assertFalse(form.isFinishing());
        email.setText("rob.sales@app.example");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        // Saving the e-mail lets the form finish with RESULT_OK, and the address is stored on the
        // user's server record.
        until(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("rob.sales@app.example", new UserResource().getUserData("2", "").getPaypalEmail());
    }

    // ---------------------------------------------------------------- helpers

    private User signIn(String uid) {
        // Reads the user from the server and makes it Land's current user. The screens built
        // afterwards act as that user.
        User user = new UserResource().getUserData(uid, "");
        land.setUser(user);
        return user;
    }

    /** A new business place (type 1) on the server, as the screens get it back. */
    private LocationData businessPlace(String title) {
        LocationData place = new LocationData();
        place.setTitle(title);
        // Poi type 1 is the business kind that the deal screens need.
        place.setPoiType(1);
        place.setAddress("Dunlop St");
        String id = new LocationDataResource().createLocation(place);
        // The place is read back so the screens get the server's copy, with its id. createLocation
        // must return a numeric id, or Integer.valueOf throws.
        return new LocationDataResource().getLocationData(Integer.valueOf(id));
    }

    /** A deal of the guide on the place, expiring in the given days; active "1" deals are approved by the baker. */
    private Deal deal(LocationData place, String active, int days, String coupons) {
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, days);
        Deal deal = new Deal();
        deal.setLocationId(place.getId());
        deal.setDescription("Two coffees for one");
        deal.setExpiry(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expiry.getTime()));
        deal.setNumCoupons(coupons);
        deal.setValue("4.00");
        deal.setCommission("0.50");
        deal.setUid(GUIDE);
        deal.setActive(active);
        // Only active deals carry the business's PayPal account. Pending deals leave it blank
        // until approval fills it in.
        deal.setPaypalEmail(active.equals("1") ? BUSINESS_PAYPAL : "");
        DealResource resource = new DealResource();
        // createDeal returns the raw reply. getIdFromResponse pulls the new id out of its results,
        // and Integer.valueOf fails the test if there is none.
        deal.setId(Integer.valueOf(resource.getIdFromResponse(resource.createDeal(deal))));
        return deal;
    }

    /** The place's page as a guide of one of the guide's tours opens it. */
    private LocationDataDetailActivity placePage(LocationData place) {
        // The tour is owned by GUIDE and passed as the "TOUR" extra next to the place.
        Tour tour = new Tour();
        tour.setUid(GUIDE);
        tour.setTitle("Saturday Market Tasting");
        Intent open = new Intent(land, LocationDataDetailActivity.class).putExtra("LOCATION_TO_DISPLAY", place).putExtra("TOUR", tour);
        return Robolectric.buildActivity(LocationDataDetailActivity.class, open).setup().get();
    }

    /** The deal editor, from the place editor's deal button. */
    private DealLocationActivity openEditor(LocationData place) throws Exception {
        // The place editor is opened in edit mode with LOCATION_TO_EDIT, and its deal button
        // launches the deal editor that is then built.
        CreateLocationActivity placeEditor = Robolectric.buildActivity(CreateLocationActivity.class,
                new Intent(land, CreateLocationActivity.class).putExtra("LOCATION_TO_EDIT", place)).setup().get();
        placeEditor.findViewById(R.id.button_add_deal).performClick();
        return Robolectric.buildActivity(DealLocationActivity.class, started(placeEditor, DealLocationActivity.class)).setup().get();
    }

    private void fillEditor(DealLocationActivity editor, String description) throws Exception {
        type(editor, R.id.edit_text_description_deal, description);
        pickDate(editor, R.id.text_view_expiry, 20);
        type(editor, R.id.edit_text_amount_coupons, "8");
        type(editor, R.id.edit_text_value, "6.00");
        type(editor, R.id.edit_text_comission, "0.75");
    }

    private Deal saveNewDeal(DealLocationActivity editor, LocationData place, String description) throws Exception {
        fillEditor(editor, description);
        editor.findViewById(R.id.button_save_deal).performClick();
        // getDeal with only the place id reads the place's deal. It is polled until the editor's
        // save has reached the server.
        until(() -> new DealResource().getDeal(place.getId()) != null);
        return new DealResource().getDeal(place.getId());
    }

    /** Grants the PayPal consent on the scanner's prompt as PayPal's consent screen answers. */
    private void consent(ProcessDealActivity scanner) throws Exception {
        // The proceed button is visible only once the scanner's consent prompt is ready.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_proceed).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_proceed).performClick();
        Intent payPal = started(scanner, PayPalFuturePaymentActivity.class);
        // The authorization is built through its Parcel CREATOR from three strings, the last one
        // null.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("sandbox");
        parcel.writeString("consent-code");
        parcel.writeString(null);
        // Rewinding to position 0 lets the CREATOR read from the first string, not from the end of
        // what was written.
        parcel.setDataPosition(0);
        PayPalAuthorization authorization = (PayPalAuthorization) PayPalAuthorization.CREATOR.createFromParcel(parcel);
        // Delivers RESULT_OK with the authorization to the scanner, as a returning PayPal consent
        // screen would.
        shadowOf(scanner).receiveResult(payPal, Activity.RESULT_OK,
                new Intent().putExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION, authorization));
    }

    /** The baker's scanner, once PayPal (granted by the billing stand-in) has given its consent. */
    private ProcessDealActivity consentedScanner() throws Exception {
        // Always starts from a blank token with consent granted, so consent() meets the prompt and
        // a token gets stored.
        new UserResource().savePaypalToken(BUSINESS, "");
        Billing.grantConsent(true);
        ProcessDealActivity scanner = Robolectric.buildActivity(ProcessDealActivity.class).setup().get();
        consent(scanner);
        return scanner;
    }

    /** Shows the deal's QR code to the scanner's camera and returns the screen the scanner opens. */
    private Intent scan(ProcessDealActivity scanner, Deal deal) throws Exception {
        show(scanner, deal);
        return started(scanner, PreApprovalDealActivity.class);
    }

    /** Shows the deal's QR code to the scanner's camera. */
    private void show(ProcessDealActivity scanner, Deal deal) throws Exception {
        // The decoder view appears only once the scanner has consent, so the frame waits for it.
        until(() -> scanner.findViewById(R.id.qrdecoderview) != null);
        String file = land.getCacheDir() + "/scan.jpg";
        QRCodeUtil.createQRImage(qrJson(deal.getLocationId(), deal.getId()), 300, 300, file);
        Bitmap code = BitmapFactory.decodeFile(file);
        // 640 * 480 * 3 / 2 = 460800 bytes: a 640x480 luminance plane followed by half as many
        // chroma bytes, as in a default camera preview frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // The offsets centre the 300x300 code in the frame: (640-300)/2 = 170 and (480-300)/2
            // = 90. Byte 90*640+170 takes the code's top-left pixel.
            int x = i % 640 - 170, y = i / 640 - 90;
            // The code is black and white, so its red channel serves as luminance. Everything
            // outside the code, chroma bytes included, is 255.
            frame[i] = (byte) (x >= 0 && x < 300 && y >= 0 && y < 300 ? Color.red(code.getPixel(x, y)) : 255);
        }
        // camera is a private field of the decoder view. invokePreviewCallback hands the frame to
        // its preview callback as a real camera would.
        Camera camera = ReflectionHelpers.getField(scanner.findViewById(R.id.qrdecoderview), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * The guide saves a new deal for a new place in the deal editor, which then waits for the
     * decision; the baker scans the deal's code and gets its approval screen.
     */
    private PreApprovalDealActivity approvalOfANewDeal(String placeTitle) throws Exception {
        // The guide saves the deal first, so it is pending and its QR code names it.
        signIn(GUIDE);
        LocationData place = businessPlace(placeTitle);
        editor = openEditor(place);
        pending = saveNewDeal(editor, place, "Chips with every fish");
        // The editor's socket must be open before the business acts, or the decision would not
        // reach the waiting editor.
        until(() -> ((WebSocketClient) ReflectionHelpers.getField(editor, "webSocketClient")).isOpen());

        // The business is signed in only after the guide's editor is set up. The editor stays
        // alive and keeps listening.
        signIn(BUSINESS);
        PreApprovalDealActivity approval = Robolectric.buildActivity(PreApprovalDealActivity.class, scan(consentedScanner(), pending)).setup().get();
        // The approval screen is ready once its approve button shows and its progress layout is
        // gone.
        until(() -> approval.findViewById(R.id.button_approve_deal).getVisibility() == View.VISIBLE
                && approval.findViewById(R.id.relative_layout_progressbar).getVisibility() == View.GONE);
        return approval;
    }

    private PreApprovalDealActivity redemption(Deal active) throws Exception {
        Intent redeem = scan(consentedScanner(), active);
        // Scanning an active deal opens the same screen with the REDEMPTION action, not
        // VALIDATE_DEAL.
        assertEquals("REDEMPTION", redeem.getAction());
        PreApprovalDealActivity redemption = Robolectric.buildActivity(PreApprovalDealActivity.class, redeem).setup().get();
        until(() -> redemption.findViewById(R.id.relative_layout_progressbar).getVisibility() == View.GONE);
        return redemption;
    }

    /** Every text the relay passes on, as another screen hears it. */
    private static List<String> listen() throws Exception {
        // onMessage runs on the socket's own thread, so the list is synchronized for the test
        // thread that reads it.
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        WebSocketClient client = new WebSocketClient(new URI("wss://api.deals-service.example:8443/socket?apikey=standin-socket-key")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                heard.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // connectBlocking waits for the handshake. A failed connection fails the test here, not
        // later as missing messages.
        assertTrue(client.connectBlocking());
        return heard;
    }

    /** The pending deals card of the place's page, once shown, with its rows laid out. */
    private static RecyclerView pendingDeals(LocationDataDetailActivity page) throws Exception {
        until(() -> page.findViewById(R.id.cardViewPendingDeals).getVisibility() == View.VISIBLE);
        RecyclerView list = page.findViewById(R.id.recyclerviewPendingDeals);
        // Measuring and laying out the list at 1000x1000 makes it create its child rows. Without
        // that, getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** What the deal screens put in a deal's QR code. */
    private static String qrJson(String locationId, int dealId) {
        // For example, location "5" and deal 12 give {"locationId":"5","dealId":"12"}. The deal id
        // is quoted as a string.
        return "{\"locationId\":\"" + locationId + "\",\"dealId\":\"" + dealId + "\"}";
    }

    /** The text of the QR code the image view shows once drawn. */
    private static String shownQr(ImageView view) throws Exception {
        until(() -> view.getDrawable() != null);
        return qrText(view);
    }

    /** The text of the QR code an image view shows. */
    private static String qrText(ImageView view) throws Exception {
        // Gives "" before the image is set, so a comparison inside until just fails and polling
        // goes on.
        if (view.getDrawable() == null) {
            return "";
        }
        // The drawable is taken to be a BitmapDrawable. Its ARGB pixels become a luminance source,
        // are binarized and decoded as a QR code.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // QRCodeReader throws when it finds no code. Inside until, holds turns that into a false
        // result.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Picks the date so many days ahead in the date picker the field opens; returns it as "yyyy-MM-dd". */
    private static String pickDate(Activity screen, int field, int days) throws Exception {
        // Clicking the field opens its DatePickerDialog. The dialog is set to the date so many
        // days ahead and confirmed, and the same date is returned formatted.
        screen.findViewById(field).performClick();
        idle();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * Gives null when the field has no error set, so a missing message fails an assertEquals with
     * a plain null.
     */
    private static String error(Activity screen, int field) {
        CharSequence error = ((TextView) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The condition is checked once, then up to 400 more times with idle() before each check. The
     * final assert fails the test instead of letting it hang.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        boolean held = holds(done);
        for (int i = 0; i < 400 && !held; i++) {
            idle();
            held = holds(done);
        }
        assertTrue(held);
    }

    /**
     * Any exception counts as not yet, for example a view still missing or an image that does not
     * decode yet.
     */
    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** The next screen of the type started, for a result or not, passing over the screens started before it. */
    private static Intent started(Activity screen, Class<? extends Activity> type) throws Exception {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        until(() -> {
            // Each call drains the shadow's queue of started screens and drops those of other
            // types. An intent taken here is gone, so a later call needs a new start.
            for (ShadowActivity.IntentForResult start; (start = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
                if (start.intent.getComponent().getClassName().equals(type.getName())) {
                    next[0] = start.intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
