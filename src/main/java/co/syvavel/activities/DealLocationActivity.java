/*
 * Lets the user create or edit the deal attached to a location, publish it as a QR code, and watch
 * for it being accepted or rejected. onCreate reads the location extra and the current user, wires
 * up the form, and asks GetDealLocation for an existing deal. The fetched deal either fills the
 * form, or the deal is marked as new with id -1. Saving validates the form and opens a WebSocket.
 * generateQRCode then draws the QR and calls saveDeal, which chooses the update task or the create
 * task by the deal id. Socket messages keyed by the user's uid switch the form to a locked
 * Accepted or Rejected state.
 */
package co.syvavel.activities;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.syvavel.QRCode.QRCodeUtil;
import co.syvavel.R;
import co.syvavel.asynctasks.GetDealLocation;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.User;
import co.syvavel.fragments.DatePickerFragment;
import co.syvavel.interfaces.OnDateTimePickListener;
import co.syvavel.resources.DealResource;
import co.syvavel.utils.Convert;
import co.syvavel.utils.IOUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create/Edit deals
 */

public class DealLocationActivity extends BaseActivity implements OnDateTimePickListener {

    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private final static String DATE_PICKER_TAG = "datePicker";
    /**
     * Intent extra holding the LocationData being edited. generateQRCode and saveDeal both read
     * locationData, so saving needs this extra.
     */
    private final static String LOCATION_TO_EDIT_TAG = "LOCATION_TO_EDIT";

    private EditText
            edtDescriptionDeal, edtCouponAmount, edtDealValue,
            edtComission;
    private CheckBox chkUnlimited;
    private TextView
            txtDescriptionCounter, txtExpiryDate;
    private ImageView imgQRCode;
    private Button btnSaveDeal;
    private LocationData locationData;
    private ProgressDialog progressDialog;
    private User user;
    /**
     * Application object, used to get the current user and to flag changed data after a successful
     * save.
     */
    private Land application;
    private boolean editDeal = false;
    private LinearLayout linearLayoutDealStatus;
    /**
     * Outcome that displayDealStatus renders as a coloured status bar.
     */
    public enum DealAction {Accepted, Rejected}
    /**
     * Created only when a save starts. onDestroy closes it if it exists.
     */
    private WebSocketClient webSocketClient;
    private Vibrator vibrator;
    /**
     * Starts as an empty Deal. It is replaced by the fetched deal, and saveDeal fills it from the
     * form before it is sent.
     */
    private Deal deal = new Deal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_location);

        ButterKnife.bind(this);

        // The extra is optional. Without it, locationData stays null and getDealLocation fetches
        // nothing.
        if (getIntent() != null && getIntent().getSerializableExtra(LOCATION_TO_EDIT_TAG) != null) {
            locationData = (LocationData) getIntent().getSerializableExtra(LOCATION_TO_EDIT_TAG);
        }

        application = (Land) getApplication();
        user = application.getCurrentUser();
        // Used to vibrate when the socket reports that the deal was accepted.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        setupViewComponentsDeals();

        // Runs after setupViewComponentsDeals, because its callback writes into those views.
        getDealLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(webSocketClient != null) {
            webSocketClient.close();
        }
    }

    @Override
    public void onDatePick(String date) {
        txtExpiryDate.setText(date);
        // Clears any error that validateFormDeal left on the expiry field.
        txtExpiryDate.setError(null);
    }

    @Override
    public void onTimePick(String time) {

    }

    @OnClick(R.id.fl_button_deal_back)
    public void onClickButtonBack() {
        // Called by the ButterKnife binding for the back button.
        super.onBackPressed();
    }

    private void getDealLocation() {
        if (locationData != null) {
            new GetDealLocation(new GetDealLocation.OnGetDealList() {
                @Override
                public void onGetDealListCompleted(Deal returnDeal) {
                    // A null result means the location has no deal yet. Setting the id to -1 then
                    // makes saveDeal create one.
                    if (returnDeal != null) {

                        deal = returnDeal;

                        edtDescriptionDeal.setText(deal.getDescription());
                        txtExpiryDate.setText(deal.getExpiry());

                        // An empty count or "-1" both mean unlimited, so the checkbox is ticked
                        // and the amount field is locked.
                        if (deal.getNumCoupons().equalsIgnoreCase("") || deal.getNumCoupons().equalsIgnoreCase("-1")) {
                            chkUnlimited.setChecked(true);
                            edtCouponAmount.setEnabled(false);
                        } else {
                            chkUnlimited.setChecked(false);
                            edtCouponAmount.setEnabled(true);
                            edtCouponAmount.setText(deal.getNumCoupons());
                        }

                        edtDealValue.setText(deal.getValue());
                        edtComission.setText(deal.getCommission());;

                        editDeal = true;

                        // An active deal is locked and shown as Accepted. generateQRCode also
                        // calls saveDeal once the QR is drawn, so this path saves the loaded
                        // values again.
                        if(deal.getActive().equalsIgnoreCase("1")) {

                            disableDealForm();

                            displayDealStatus(DealAction.Accepted);

                            generateQRCode();
                        }

                    } else {
                        deal.setId(-1);
                    }

                    editDeal = false;

                }
            }).execute(locationData.getId());
        }

    }

    private void setupViewComponentsDeals() {
        edtDescriptionDeal = findViewById(R.id.edit_text_description_deal);
        txtDescriptionCounter = findViewById(R.id.text_view_counter_deal);
        txtExpiryDate = findViewById(R.id.text_view_expiry);
        imgQRCode = findViewById(R.id.image_view_qr_code);
        edtCouponAmount = findViewById(R.id.edit_text_amount_coupons);
        edtDealValue = findViewById(R.id.edit_text_value);
        edtComission = findViewById(R.id.edit_text_comission);
        btnSaveDeal = findViewById(R.id.button_save_deal);
        chkUnlimited = findViewById(R.id.checkbox_unlimited);
        linearLayoutDealStatus = findViewById(R.id.linear_layout_deal_status);

        edtDescriptionDeal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 130; for example, 25 typed characters show "105/130".
                int count = 130 - (s.toString().length());
                txtDescriptionCounter.setText(count + "/130");
            }
        });

        txtExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        btnSaveDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The socket is opened first. generateQRCode then draws the QR and, only on
                // success, saves the deal.
                if(validateFormDeal()) {

                    connectWebSocket();

                    generateQRCode();

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.fields_required_deal), Toast.LENGTH_SHORT).show();
                }
            }
        });

        chkUnlimited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ticking unlimited locks the amount field. saveDeal then stores "-1" whatever the
                // field holds.
                edtCouponAmount.setEnabled(!isChecked);
            }
        });

    }

    /**
     * Locks every input and the save button. Used when the deal is active, accepted or rejected.
     */
    public void disableDealForm() {
        edtDescriptionDeal.setEnabled(false);
        txtExpiryDate.setEnabled(false);
        chkUnlimited.setEnabled(false);
        edtCouponAmount.setEnabled(false);
        edtDealValue.setEnabled(false);
        edtComission.setEnabled(false);
        btnSaveDeal.setEnabled(false);
    }

    /**
     * Reveals the status bar and hides its instruction text, then sets the label and colour for
     * the outcome.
     */
    public void displayDealStatus(DealAction status) {
        linearLayoutDealStatus.setVisibility(View.VISIBLE);
        TextView txtDealStatus = findViewById(R.id.text_view_deal_status);
        TextView txtDealInstruction = findViewById(R.id.text_view_deal_instruction);

        txtDealInstruction.setVisibility(View.GONE);
        if(status == DealAction.Accepted) {
            txtDealStatus.setText("Deal Active");
            linearLayoutDealStatus.setBackgroundColor(getResources().getColor(R.color.colorPositive));
        } else if(status == DealAction.Rejected) {
            txtDealStatus.setText("Deal Rejected");
            linearLayoutDealStatus.setBackgroundColor(getResources().getColor(R.color.colorNegative));
        }
    }

    /**
     * Same payload as the details screen but drawn at 200 px. On success it shows the QR and the
     * status area, disables save and calls saveDeal, so every successful call also saves. On
     * failure it hides both areas and shows an error toast without saving.
     */
    public void generateQRCode() {
        String fileName = IOUtils.getFileRoot(this)+File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";

        if (QRCodeUtil.createQRImage(createEmbeddedJson(locationData.getId(), String.valueOf(deal.getId())), 200, 200, fileName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgQRCode.setImageBitmap(BitmapFactory.decodeFile(fileName));
                            imgQRCode.setVisibility(View.VISIBLE);
                            linearLayoutDealStatus.setVisibility(View.VISIBLE);

                            btnSaveDeal.setEnabled(false);

                            // The save starts only after the QR is shown, on the UI thread,
                            // because saveDeal reads the form views.
                            saveDeal();
                        }
                    });
                }
            }).start();
        } else {
            imgQRCode.setVisibility(View.GONE);
            linearLayoutDealStatus.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.error_save_deal), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a JSON string with the string fields locationId and dealId, the content encoded in
     * the QR.
     */
    public String createEmbeddedJson(String locationId, String dealId){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationId", locationId);
            jsonObject.put("dealId", dealId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void showDateDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // The chosen date comes back through onDatePick.
        datePickerFragment.show(fragmentManager, DATE_PICKER_TAG);
    }

    private void connectWebSocket() {
        URI uri;
        try {
            // The address is the URL resource followed by the API key resource. If it does not
            // parse, the error is only logged and no socket is created, so no accept or reject
            // messages arrive.
            uri = new URI(getString(R.string.websocket_url) + getString(R.string.websocket_apikey));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i("Websocket", "Opened");
            }

            @Override
            public void onMessage(String message) {
                Runnable runnableUi = new Runnable(){
                    @Override
                    public void run() {
                        if (deal != null) {
                            // For example, with uid 42, "42OK" accepts and "42NOK" rejects. The
                            // comparison ignores case, and any other message is ignored.
                            if(message.equalsIgnoreCase(String.valueOf(deal.getUid()).concat("OK"))) {
                                // Vibrates for 3000 ms.
                                vibrator.vibrate(3000);
                                Toast.makeText(getApplicationContext(), getString(R.string.message_deal_accepted), Toast.LENGTH_LONG).show();

                                disableDealForm();

                                displayDealStatus(DealAction.Accepted);

                            } else if (message.equalsIgnoreCase(String.valueOf(deal.getUid()).concat("NOK"))) {
                                Toast.makeText(getApplicationContext(), getString(R.string.message_deal_rejected), Toast.LENGTH_LONG).show();

                                disableDealForm();

                                displayDealStatus(DealAction.Rejected);
                            }
                        }
                    }
                };
                // Socket callbacks arrive off the main thread
                runOnUiThread(runnableUi);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A close is only logged; nothing reconnects.
                Log.i("Websocket", "Closed " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.i("Websocket", "Error " + ex.getMessage());
            }
        };
        webSocketClient.connect();
    }

    /**
     * Copies the form into the shared deal and sends it from a background task. An id above -1
     * marks a deal that already exists, so it is updated; -1 creates it.
     */
    public void saveDeal() {

        deal.setLocationId(locationData.getId());
        deal.setDescription(edtDescriptionDeal.getText().toString());
        deal.setExpiry(txtExpiryDate.getText().toString());
        deal.setValue(edtDealValue.getText().toString());
        deal.setCommission(edtComission.getText().toString());
        // Tags the deal with the current user's uid, the same value that socket messages are
        // matched against.
        deal.setUid(user.getUid());

        if (chkUnlimited.isChecked()) {
            // "-1" is the stored marker for unlimited coupons, the same value getDealLocation and
            // the details screen read back.
            deal.setNumCoupons("-1");
        } else {
            deal.setNumCoupons(edtCouponAmount.getText().toString());
        }

        if (deal.getId() > -1) {
            new backgroundUpdateDeal(this).execute(deal);
        } else {
            new backgroundCreateDeal(this).execute(deal);
        }

    }

    /**
     * Runs DealResource.updateDeal off the UI thread. The activity is held only weakly, so if it
     * has been collected the result is dropped.
     */
    public static class backgroundUpdateDeal extends AsyncTask<Deal, Void, String> {

        private WeakReference<DealLocationActivity> activityReference;

        backgroundUpdateDeal(DealLocationActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Deal... params) {

            DealResource dealResource = new DealResource();

            return dealResource.updateDeal(params[0]);

        }

        @Override
        protected void onPostExecute(String status) {

            try {
                DealLocationActivity activity = activityReference.get();
                if (activity == null) return;

                // The update call returns "-1" or "" on failure; any other string counts as success.
                if (!status.equalsIgnoreCase("-1") && !status.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.message_deal_update_saved), Toast.LENGTH_LONG).show();
                    // Flags the application's data as changed after a successful update.
                    activity.application.setDataChanged(true);
                } else {
                    Toast.makeText(activity,activity.getString(R.string.message_error_save_deal), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // Any exception in handling the result is only logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Create task. The reply is JSON with "status" and, when that is "OK", a "results" object
     * holding the new "id".
     */
    public static class backgroundCreateDeal extends AsyncTask<Deal, Void, String> {

        private WeakReference<DealLocationActivity> activityReference;

        backgroundCreateDeal(DealLocationActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Deal... params) {

            DealResource dealResource = new DealResource();

            return dealResource.createDeal(params[0]);

        }

        @Override
        protected void onPostExecute(String status) {

            try {
                DealLocationActivity activity = activityReference.get();
                if (activity == null) return;

                // A reply that is not JSON throws JSONException, which is only logged, so no toast
                // appears.
                JSONObject jsonObject = new JSONObject(status);

                if((jsonObject.getString("status")).compareTo("OK") == 0) {
                    JSONObject object = jsonObject.getJSONObject("results");
                    // The new id is stored on the activity's deal, so a later save takes the
                    // update path. For example, "57" becomes 57.
                    activity.deal.setId(Integer.valueOf(object.getString("id")));
                    // The QR shown before the create returned carries id -1: it is drawn again with
                    // the saved id.
                    String fileName = IOUtils.getFileRoot(activity) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
                    if (QRCodeUtil.createQRImage(activity.createEmbeddedJson(activity.locationData.getId(), object.getString("id")), 200, 200, fileName)) {
                        activity.imgQRCode.setImageBitmap(BitmapFactory.decodeFile(fileName));
                    }
                    Toast.makeText(activity, activity.getString(R.string.message_new_deal_created), Toast.LENGTH_LONG).show();
                    activity.application.setDataChanged(true);
                } else {
                    Toast.makeText(activity,activity.getString(R.string.message_error_save_deal), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs every check without stopping at the first failure, so each bad field gets its own
     * error. Returns true only if all checks pass.
     */
    private Boolean validateFormDeal() {

        boolean dealIsValid = true;

        // The description needs at least 3 characters.
        if (edtDescriptionDeal.getText().length() < 3) {
            edtDescriptionDeal.setError(getString(R.string.label_field_greater_three));
            dealIsValid = false;
        }

        if (txtExpiryDate.getText().length() == 0) {
            txtExpiryDate.setError(getString(R.string.label_field_required));
            dealIsValid = false;
        } else {
            SimpleDateFormat formatCompare = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dateValue = null;
            try {
                dateValue = formatCompare.parse(txtExpiryDate.getText().toString());
                // The parsed date is midnight at the start of that day, so today's date is already
                // before the current time. Picking today fails; tomorrow passes.
                if (dateValue.before(Calendar.getInstance().getTime())) {
                    txtExpiryDate.setError(getString(R.string.message_same_date_deal));
                    dealIsValid = false;
                }
            } catch (ParseException e) {
                txtExpiryDate.setError(getString(R.string.message_wrong_format_date_deal));
                e.printStackTrace();
                dealIsValid = false;
            }
        }

        if(!chkUnlimited.isChecked()) {
            // The amount must be digits only, so "", "-5" and "2.5" fail. "0" matches the pattern
            // but is refused on the next check.
            if(!edtCouponAmount.getText().toString().matches("[0-9]{1,}")) {
                edtCouponAmount.setError(getString(R.string.label_not_valid));
                dealIsValid = false;
            } else if(Integer.valueOf(edtCouponAmount.getText().toString()) == 0) {
                edtCouponAmount.setError(getString(R.string.message_unlimit_error_deal));
                dealIsValid = false;
            }
        }

        if(Convert.toDoubleN(edtDealValue.getText().toString()) <= 0) {
            edtDealValue.setError(getString(R.string.label_not_valid));
            dealIsValid = false;
        }

        if(Convert.toDoubleN(edtComission.getText().toString()) <= 0) {
            edtComission.setError(getString(R.string.label_not_valid));
            dealIsValid = false;
        }

        // The value must be at least the commission: 10 against 12 fails, while 12 against 12
        // passes.
        if(Convert.toDoubleN(edtDealValue.getText().toString()) < Convert.toDoubleN(edtComission.getText().toString())) {
            edtDealValue.setError(getString(R.string.label_not_valid));
            Toast.makeText(this, getString(R.string.deal_value_validation), Toast.LENGTH_LONG).show();
            dealIsValid = false;
        }

        return dealIsValid;

    }

}
