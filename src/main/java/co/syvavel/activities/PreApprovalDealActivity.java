package co.syvavel.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.asynctasks.CreateTransaction;
import co.syvavel.asynctasks.GetLocationData;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.Transaction;
import co.syvavel.entities.User;
import co.syvavel.fragments.DealDialogFragment;
import co.syvavel.resources.DealResource;
import co.syvavel.resources.PaymentResource;
import co.syvavel.utils.Convert;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PreApprovalDealActivity extends BaseActivity {

    // WebSocket reference
    private WebSocketClient webSocketClient;

    // UI references
    private TextView txtDealDescription;
    private TextView txtExpiryDate;
    private TextView txtNumberOfCoupons;
    private TextView txtDealPrice;
    private TextView txtMessage;
    private Button btnApproveDeal;
    private Button btnDeclineDeal;
    private ImageView imgLocation;
    private RelativeLayout relativeLayoutProgressbar;
    private Button btnExit;
    private LinearLayout linearLayoutApproval;
    private LinearLayout linearLayoutRedemption;
    private Button btnRedeemCoupon;
    private Button btnDiscardCoupon;

    // Models
    private Toolbar toolbar;
    private Deal deal;
    private int locationId;
    private String clientId;
    private String accessToken;
    private User user;
    private LocationData locationData;
    private String action;

    // System service references
    private Vibrator vibrator;

    /**
     * Set and cleared only by the socket callbacks. It decides whether approval and redemption
     * send their "OK" notice.
     */
    private boolean connected;

    private CreateTransaction.OnCreateTransaction createTransactionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details);

        // Initialize components
        initComponents();

        // Deal, location id, client id and access token all come from the launching intent. The
        // intent's action selects redemption or approval mode.
        deal = (Deal) getIntent().getSerializableExtra("DEAL");
        locationId = Convert.toIntegerN(getIntent().getStringExtra("LOCATION_ID"));
        clientId = getIntent().getStringExtra("CLIENT_ID");
        accessToken = getIntent().getStringExtra("ACCESS_TOKEN");
        action = getIntent().getAction();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Retrieve System Services
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Connect WebSocket
        connectWebSocket();

        // Get global user
        user = ((Land) getApplication()).getCurrentUser();

        // Show progressbar
        relativeLayoutProgressbar.setVisibility(View.VISIBLE);

        // Get location information
        new GetLocationData(new GetLocationData.OnGetLocationData() {
            @Override
            public void onGetLocationData(LocationData locationData) {
                PreApprovalDealActivity.this.locationData = locationData;
                // All views are filled and all click listeners attached only once location data
                // arrives. Until then the progress bar set in onStart stays visible.
                setupContent();
            }
        }).execute(locationId);

        // Create transaction listener
        createTransactionListener = new CreateTransaction.OnCreateTransaction() {
            @Override
            public void onTransactionCreated(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObjectResult = new JSONObject(result);
                        // A missing "status" field throws JSONException, which is caught below.
                        // Every outcome here is only logged.
                        if (jsonObjectResult.getString("status").compareTo("OK") == 0) {
                            Log.d("LAND.CreateTransaction", "Created");
                        } else {
                            Log.d("LAND.CreateTransaction", "Transaction has failed");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("LAND.CreateTransaction", "Transaction has failed");
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client may be null when the URI could not be built in connectWebSocket.
        if(webSocketClient != null) {
            webSocketClient.close();
        }
    }

    /**
     * Initializes all components.
     */
    public void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        txtDealDescription = findViewById(R.id.text_view_deal_description);
        txtExpiryDate = findViewById(R.id.text_view_validity);
        txtNumberOfCoupons = findViewById(R.id.text_view_num_coupons);
        btnApproveDeal = findViewById(R.id.button_approve_deal);
        btnDeclineDeal = findViewById(R.id.button_decline_deal);
        imgLocation = findViewById(R.id.image_view_location);
        txtDealPrice = findViewById(R.id.text_view_deal_price);
        relativeLayoutProgressbar = findViewById(R.id.relative_layout_progressbar);
        txtMessage = findViewById(R.id.text_view_message);
        btnExit = findViewById(R.id.button_close);
        linearLayoutApproval = findViewById(R.id.linear_layout_approval);
        linearLayoutRedemption = findViewById(R.id.linear_layout_redemption);
        btnRedeemCoupon = findViewById(R.id.button_redeem_coupon);
        btnDiscardCoupon = findViewById(R.id.button_discard_coupon);
    }

    /**
     * Sets the content of this activity.
     */
    public void setupContent() {

        // Configure back arrow
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Deal Approval");
            toolbar.setTitleTextColor(getResources().getColor(R.color.colorYellowLand));
            int filterColor = ContextCompat.getColor(this, R.color.colorYellowLand);
            // The navigation icon exists only because the up arrow was enabled above, so this tint
            // must stay after setDisplayHomeAsUpEnabled.
            toolbar.getNavigationIcon().setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
        }

        // Load image
        Glide.with(this).load("https://api.app-host.example/uploads/" + locationData.getImageName()).centerCrop().into(imgLocation);

        // Establish deal description
        txtDealDescription.setText(deal.getDescription());

        // The string "-1" marks an unlimited coupon count. The comparison is textual, so "-01"
        // would be shown as a number.
        if (deal.getNumCoupons().compareTo("-1") == 0) {
            txtNumberOfCoupons.setText("Unlimited coupons.");
        } else {
            txtNumberOfCoupons.setText(deal.getNumCoupons());
        }

        // Set expiry date
        txtExpiryDate.setText(deal.getExpiry());

        // Set deal price
        txtDealPrice.setText("$".concat(deal.getValue()) + "(" + "$" + deal.getCommission() + "fee)" + ".");

        // Depending on the deal action (REDEMPTION or APPROVAL) show different buttons
        if(action.equalsIgnoreCase("REDEMPTION")) {
            linearLayoutRedemption.setVisibility(View.VISIBLE);
            linearLayoutApproval.setVisibility(View.GONE);
        } else {
            linearLayoutRedemption.setVisibility(View.GONE);
            linearLayoutApproval.setVisibility(View.VISIBLE);
        }

        // Approve button click listener
        btnApproveDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The PayPal email stored on the deal here is the one the redeem button later
                // compares against the current user's. A deal approved by one account therefore
                // redeems only under that same account.
                deal.setActive("1");
                deal.setPaypalEmail(user.getPaypalEmail());

                // Activates deal
                new backgroundActivateDeal(PreApprovalDealActivity.this).execute(deal);
            }
        });

        btnDeclineDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The socket message is the deal uid with "NOK" appended and no separator.
                // Approval and redemption send the uid with "OK" appended, so the suffix alone
                // tells the receiver the outcome.
                webSocketClient.send(String.valueOf(deal.getUid()).concat("NOK"));
                txtMessage.setVisibility(View.VISIBLE);
                btnExit.setVisibility(View.VISIBLE);
                btnApproveDeal.setVisibility(View.GONE);
                btnDeclineDeal.setVisibility(View.GONE);

                // Call finish
                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every exit path from this screen returns result code 500 to the caller.
                        setResult(500);
                        finish();
                    }
                });

                DealDialogFragment dialog = new DealDialogFragment();
                dialog.show(getFragmentManager(), "REJECTED");
            }
        });

        btnRedeemCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Redeeming requires a matching PayPal email and a coupon count above zero or
                // exactly -1, which means unlimited. A count that is not an integer string makes
                // Integer.valueOf throw NumberFormatException.
                if(deal.getPaypalEmail().compareTo(user.getPaypalEmail()) == 0
                        && (Integer.valueOf(deal.getNumCoupons()) > 0 || Integer.valueOf(deal.getNumCoupons()) == -1)) {
                    // Argument order matters: executePayment reads the commission as params[0] and
                    // the description as params[1].
                    new backgroundExecutePayment(PreApprovalDealActivity.this).execute(deal.getCommission(), deal.getDescription());
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "This deal couldn't be redeemed", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        btnDiscardCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealDialogFragment dialog = new DealDialogFragment();
                dialog.show(getFragmentManager(), "DISCARDED");
                btnExit.setVisibility(View.VISIBLE);

                btnApproveDeal.setVisibility(View.GONE);
                btnDeclineDeal.setVisibility(View.GONE);
                btnRedeemCoupon.setVisibility(View.GONE);
                btnDiscardCoupon.setVisibility(View.GONE);
            }
        });

        // Set exit on click listener
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(500);
                finish();
            }
        });

        // Hide progress bar
        relativeLayoutProgressbar.setVisibility(View.GONE);
    }

    /**
     * Inner class that activates a deal.
     */

    private static class backgroundActivateDeal extends AsyncTask<Deal, Void, String> {

        private DealResource dealResource;
        private WeakReference<PreApprovalDealActivity> reference;

        backgroundActivateDeal(PreApprovalDealActivity activity) {
            dealResource = new DealResource();
            reference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Deal... deal) {
            return updateDeal(deal);
        }

        @Override
        protected void onPostExecute(String result) {
            handleActivationResult(result);
        }

        protected String updateDeal(Deal... deal) {
            return dealResource.updateDeal(deal[0]);
        }

        protected void handleActivationResult(String result) {

            PreApprovalDealActivity activity = reference.get();
            if(activity == null) {
                return;
            }

            // Activation counts as successful only when the response is the deal's own id. A null
            // or any other response leaves the screen unchanged with no message.
            if(result != null && result.compareTo(String.valueOf(activity.deal.getId())) == 0) {
                activity.setOnDealAccepted();
            }
        }
    }

    /**
     * Inner class that executes the coupon payment in the background.
     */

    private static class backgroundExecutePayment extends AsyncTask<String, Void, JSONObject> {

        private WeakReference<PreApprovalDealActivity> reference;

        backgroundExecutePayment(PreApprovalDealActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return executePayment(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handlePaymentResult(result);
        }

        protected JSONObject executePayment(String... params) {
            PaymentResource paymentResource = new PaymentResource();
            paymentResource.setAuthorizationCode(reference.get().accessToken);
            paymentResource.setClientId(reference.get().clientId);
            return paymentResource.payment(params[0], params[1]);
        }

        protected void handlePaymentResult(JSONObject result) {

            PreApprovalDealActivity activity = reference.get();
            if(activity == null) {
                return;
            }

            if(result != null) {
                try {
                    // A response with a "state" field is a payment outcome, and only "approved"
                    // (any case) redeems the coupon. Without "state", only a CANNOT_PAY_SELF error
                    // name is reported. Any other response, or a null one, is ignored without
                    // feedback.
                    if (result.opt("state") != null) {
                        if (result.optString("state").equalsIgnoreCase("approved")) {
                            activity.setOnDealRedeemed();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "Impossible to redeem this coupon", Toast.LENGTH_LONG).show();
                        }
                    } else if(result.opt("name") != null && result.optString("name").equalsIgnoreCase("CANNOT_PAY_SELF")) {
                        Toast.makeText(activity.getApplicationContext(), "Payer cannot be the same as payee.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method is used when the deal
     * has been activated.
     */
    public void setOnDealAccepted() {
        txtMessage.setVisibility(View.VISIBLE);
        btnExit.setVisibility(View.VISIBLE);
        btnApproveDeal.setVisibility(View.GONE);
        btnDeclineDeal.setVisibility(View.GONE);

        // Call finish
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(500);
                finish();
            }
        });

        // The screen has already switched to its finished state above. Only the "OK" notice, the
        // vibration and the dialog depend on an open socket.
        if(connected) {
            webSocketClient.send(String.valueOf(deal.getUid()).concat("OK"));
            // Vibrates for 3000 ms, i.e. three seconds.
            vibrator.vibrate(3000);
            DealDialogFragment dialog = new DealDialogFragment();
            dialog.show(getFragmentManager(), "ACCEPTED");
        } else {
            Toast.makeText(this, getString(R.string.websocket_conn_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method is used when the coupon payment
     * has been approved.
     */
    public void setOnDealRedeemed() {

        // The payment has already gone through, so a closed socket only loses the "OK" notice.
        if(connected) {
            webSocketClient.send(String.valueOf(deal.getUid()).concat("OK"));
        }

        txtMessage.setVisibility(View.VISIBLE);
        btnExit.setVisibility(View.VISIBLE);

        btnApproveDeal.setVisibility(View.GONE);
        btnDeclineDeal.setVisibility(View.GONE);
        btnRedeemCoupon.setVisibility(View.GONE);
        btnDiscardCoupon.setVisibility(View.GONE);

        vibrator.vibrate(3000);
        DealDialogFragment dialog = new DealDialogFragment();
        dialog.show(getFragmentManager(), "REDEEMED");

        // Create transaction
        Transaction transaction = new Transaction();
        // The recorded transaction value is the deal's commission, the same amount that was
        // charged in the payment.
        transaction.setValue(deal.getCommission());
        transaction.setUid(user.getUid());
        transaction.setDealId(String.valueOf(deal.getId()));
        transaction.setLocationId(String.valueOf(locationId));
        transaction.setType("2");
        new CreateTransaction(createTransactionListener).execute(transaction);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Runs the default back handling, then finishes the activity explicitly.
                super.onBackPressed();
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Connect to websocket.
     */

    private void connectWebSocket() {
        URI uri;
        try {
            // The endpoint is the URL resource with the API key resource appended. If the result
            // is not a valid URI, no client is created and no socket messages can be sent.
            uri = new URI(getString(R.string.websocket_url) + getString(R.string.websocket_apikey));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // The approve and decline buttons are visible only while the socket is open, and
                // they are hidden again on close.
                connected = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        btnApproveDeal.setVisibility(View.VISIBLE);
                        btnDeclineDeal.setVisibility(View.VISIBLE);
                    }
                });
                Log.i("Websocket", "Opened");
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                connected = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        btnApproveDeal.setVisibility(View.GONE);
                        btnDeclineDeal.setVisibility(View.GONE);
                    }
                });
                Log.i("Websocket", "Closed " + reason);
            }

            @Override
            public void onError(Exception e) {
                // An error clears the connected flag but leaves the buttons as they are.
                connected = false;
                Log.i("Websocket", "Error " + e.getMessage());
            }
        };

        webSocketClient.connect();
    }
}
