/*
 * Drives a coupon-redemption screen. It first makes sure the signed-in user has authorised future
 * PayPal payments, then scans a QR code naming a location and a deal, looks the deal up and hands
 * off to PreApprovalDealActivity. onCreate opens a websocket, starts the PayPal service and
 * reloads the user. A stored refresh token leads to backgroundGetAuthorizationCode; an empty one
 * leads to a consent prompt whose PayPal result (request 8) runs backgroundSetUserConsent. Either
 * token task, on an "OK" status, stores accessToken and calls startUpQRReader, and a decoded code
 * then runs backgroundValidateQRCode, whose deal is kept for createTransaction and for matching
 * the websocket reply.
 */
package co.syvavel.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.syvavel.QRCode.PointsOverlayView;
import co.syvavel.QRCode.QRCodeReaderView;
import co.syvavel.R;
import co.syvavel.asynctasks.CreateTransaction;
import co.syvavel.asynctasks.SaveUserInfo;
import co.syvavel.asynctasks.UserInfo;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.entities.Deal;
import co.syvavel.entities.Land;
import co.syvavel.entities.Transaction;
import co.syvavel.entities.User;
import co.syvavel.resources.DealResource;
import co.syvavel.resources.PaymentResource;
import co.syvavel.resources.TransactionResource;

import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessDealActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Request codes given to startActivityForResult when PreApprovalDealActivity is opened, 500
     * for a deal that still needs validating and 600 for an active deal being redeemed.
     */
    private static final int PRE_APPROVAL_CODE = 500;
    private static final int REDEMPTION_CODE   = 600;

    private ViewGroup decoderView;
    private QRCodeReaderView qrCodeReaderView;
    private PointsOverlayView pointsOverlayView;
    private CheckBox flashlightCheckBox;
    private FloatingActionButton fab;
    private ImageView imgLaserBeam;
    private ProgressDialog progressDialog;
    private Vibrator vibrator;
    private WebSocketClient webSocketClient;
    /**
     * Starts as the application's current user and is replaced by the freshly fetched copy once
     * UserInfo returns; its refresh token decides whether PayPal consent must be asked for.
     */
    private User user;
    /**
     * Set only by backgroundValidateQRCode after a successful lookup and null until then; the
     * websocket handler checks it for null before matching replies.
     */
    private Deal deal;

    /**
     * clientId is PayPal's client metadata id read in onCreate; accessToken is filled by whichever
     * token task succeeds and forwarded to the redemption screen; dealId and locationId come from
     * the last decoded QR code, and locationId is reused when a transaction is built.
     */
    private String clientId, accessToken, dealId, locationId;
    /**
     * Each showPaypalDialog call overwrites this field, so dismiss() acts on the most recently
     * shown dialog and an older one must be dismissed before it is replaced.
     */
    private Dialog paypalDialog;
    private UserInfo.OnRetrieveUserInfo userInfoListener;
    private SaveUserInfo.OnUserInfoSaved userInfoSaved;
    private CreateTransaction.OnCreateTransaction createTransactionListener;

    private PayPalConfiguration paypalConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_deal);

        // Used both as the anchor for snackbars and as the container the scanner layout is
        // inflated into.
        decoderView = findViewById(R.id.decoder_view);
        fab = findViewById(R.id.fab_close_scanner);
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        //Creates a websocket connection
        connectWebSocket();

        //Validate if user already authorized his PayPal account
        showPaypalDialog(getString(R.string.checking_paypal_label), false);
        // The dialog shown just above has no buttons, so the screen stays blocked until the user
        // fetch resolves; a null fetched user changes nothing and leaves that dialog up.
        user = ((Land) getApplication()).getCurrentUser();
        userInfoListener = new UserInfo.OnRetrieveUserInfo() {
            @Override
            public void onUserInfoRetrieved(User updated_user) {
                if (updated_user != null) {
                    user = updated_user;
                    // An empty refresh token means consent was never given. In both branches the
                    // current dialog is dismissed first, because showPaypalDialog overwrites the
                    // only reference to it.
                    if (user.getRefreshToken().compareTo("") == 0) {
                        //User still needs to grant consent to PayPal
                        paypalDialog.dismiss();
                        showPaypalDialog(getString(R.string.no_auth_paypal),true);
                    }else {
                        //User already granted consent
                        paypalDialog.dismiss();
                        showPaypalDialog(getString(R.string.auth_ok_paypal),false);
                        // The stored refresh token is exchanged for a new access token, and the
                        // "auth ok" dialog stays visible until that task reports "OK".
                        backgroundGetAuthorizationCode getAuthorizationCode = new backgroundGetAuthorizationCode();
                        getAuthorizationCode.execute(user.getRefreshToken());
                    }
                }
            }
        };
        (new UserInfo(userInfoListener)).execute(user.getUid());

        //get the paypal config file
        paypalConfiguration();

        //get the client meta data id to avoid Paypal errors
        clientId = PayPalConfiguration.getClientMetadataId(this);

        //State of the Callback (no need to listen)
        createTransactionListener = new CreateTransaction.OnCreateTransaction() {
            @Override
            public void onTransactionCreated(String response) {
                // Only a JSON body whose "status" equals "OK" counts as created; a null body or
                // any other status is logged as failed, and a body that is not JSON is caught and
                // its stack trace printed.
                if (response != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if(jsonResponse.getString("status").compareTo("OK") == 0){
                            Log.d("LAND.CreateTransaction","Created");
                        }
                        else{
                            Log.d("LAND.CreateTransaction","Transaction has failed");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("LAND.CreateTransaction","Transaction has failed");
                }
            }
        };

        //Listen to clicks on the FAB used to close the activity
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * User will be redirected to PayPal service to authorize the app
     */
    public void getPaypalUserConsent() {
        //Start future payment activity
        Intent permissionIntent = new Intent(this, PayPalFuturePaymentActivity.class);
        //Send the same configuration for restart resilience
        permissionIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, paypalConfig);
        // Request code 8 routes the PayPal result to the authorization branch of onActivityResult.
        startActivityForResult(permissionIntent, 8);
    }

    /**
     * Calls the QR Code reader
     */
    public void startUpQRReader(){

        // Request for camera permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Camera permission has been granted, preview can be displayed
            initQRCodeReaderView();
        } else {
            // Without the camera permission the scanner is built later, from
            // onRequestPermissionsResult, and only if the user grants it.
            requestCameraPermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Restarts the QR Code reader camera when activity continues
     */
    @Override
    protected void onResume() {
        super.onResume();

        // qrCodeReaderView stays null until initQRCodeReaderView runs, that is until both PayPal
        // authorisation and camera permission are in place, so resuming before then leaves the
        // camera alone.
        if (qrCodeReaderView != null) {
            qrCodeReaderView.startCamera();
            // Reading was stopped by the scan that opened PreApprovalDealActivity.
            qrCodeReaderView.setQRDecodingEnabled(true);
        }
        // Closes the "Validating information" dialog if one was ever shown; calling dismiss on a
        // dialog that is no longer showing has no effect.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Stops the QR Code reader camera while the activity is paused
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume releases the camera while another activity,
        // such as PayPal or PreApprovalDealActivity, is in front.
        if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }

    /**
     * Stops the PayPal service and closes the websocket
     */
    @Override
    protected void onDestroy() {
        // Pairs with the startService call in paypalConfiguration.
        stopService(new Intent(this, PayPalService.class));
        // The client is null when the URI could not be built in connectWebSocket.
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        super.onDestroy();
    }

    /**
     * Handles the permission result. In this case, the single permission required:
     * {@link android.Manifest.permission#CAMERA}.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CAMERA) {
            return;
        }

        // Only CAMERA is requested, so exactly one result is expected; an empty results array is
        // treated as a denial.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initQRCodeReaderView();
        } else {
            Snackbar.make(decoderView, getString(R.string.camera_permission_denied), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Get the PayPal activity back when it finishes
     * @param requestCode 7 for a payment, 8 for the future payment authorization
     * @param resultCode is responsible for success
     * @param data contains the payment confirmation or the PayPal authorization
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the payment was approved, store the transaction.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data
                        .getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        // The confirmation JSON must hold response.state equal to "approved". A
                        // missing key throws, and the broad catch below logs it instead of
                        // creating a transaction.
                        if(confirm.toJSONObject().getJSONObject("response").getString("state").compareTo("approved") == 0) {
                            createTransaction(confirm.toJSONObject());
                        }
                        else {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Error while processing this transaction.", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } catch (Exception e) {
                        Log.e("LAND.Payment", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("LAND.Payment", "The user canceled transaction.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Invalid payment. Try again later.", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }else if(requestCode == 8){
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful authorisation dismisses the prompting dialog; a cancelled one
                // leaves Proceed and Cancel on screen so the user can try again.
                paypalDialog.dismiss();
                PayPalAuthorization auth = data.getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    // This one-time code is what backgroundSetUserConsent exchanges for the
                    // refresh and access tokens.
                    String authorization_code = auth.getAuthorizationCode();
                    backgroundSetUserConsent updateUser = new backgroundSetUserConsent();
                    updateUser.execute(authorization_code);
                }
            }
        }
    }

    /**
     * Launched when a valid QR Code is read and bring information about the location and the
     * deal selected for this transaction.
     * @param text brings information encoded in JSON.
     * @param points brings points challenged.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Decoding is switched off first so the reader does not fire again for the same code while
        // the lookup runs. Every failure path turns it back on, while a successful hand-off leaves
        // it off until onResume.
        qrCodeReaderView.setQRDecodingEnabled(false);
        progressDialog = ProgressDialog.show(ProcessDealActivity.this, "LAND", "Validating information", false);
        try {
            // The payload must be a JSON object with "locationId" and "dealId", e.g.
            // {"locationId":"L1","dealId":"12"}. getString also returns numeric values as text,
            // while non-JSON text or a missing key throws and lands in the catch below.
            JSONObject json = new JSONObject(text);

            locationId = json.getString("locationId");
            dealId = json.getString("dealId");

            backgroundValidateQRCode backgroundValidateQRCode = new backgroundValidateQRCode();
            // The task reads locationId and dealId from the fields rather than from execute()
            // arguments, so both must be assigned before it starts.
            backgroundValidateQRCode.execute();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            qrCodeReaderView.setQRDecodingEnabled(true);
        }
    }

    /**
     * Requests the {@link android.Manifest.permission#CAMERA} permission.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a SnackBar that includes additional information.
     */
    private void requestCameraPermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(decoderView, "Camera access is required to display the camera preview.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission
                    ActivityCompat.requestPermissions(ProcessDealActivity.this, new String[]{
                            Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
                }
            }).show();
        } else {
            // Both branches end in requestPermissions with PERMISSION_REQUEST_CAMERA, so the
            // answer arrives in onRequestPermissionsResult; the rationale branch just waits for
            // the user to press OK first.
            Snackbar.make(decoderView, "Permission is not available. Requesting camera permission.",
                    Snackbar.LENGTH_SHORT).show();
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }
    }

    /**
     * Sets up the QR Code Reader view.
     */
    private void initQRCodeReaderView() {
        // With attachToRoot set to true, inflate returns decoderView itself, so the lookups below
        // search the whole decoder container.
        View content = getLayoutInflater().inflate(R.layout.content_decoder, decoderView, true);

        qrCodeReaderView = content.findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.setQRDecodingEnabled(true); // Optional: Set this if you want to continuously scan multiple QR codes.
        qrCodeReaderView.startCamera();

        flashlightCheckBox = content.findViewById(R.id.flashlight_checkbox);
        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                qrCodeReaderView.setTorchEnabled(isChecked);
            }
        });

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.laser_move);
        // setFillAfter keeps the laser image at the animation's final position instead of snapping
        // back when it ends.
        animation.setFillAfter(true);
        imgLaserBeam = content.findViewById(R.id.image_view_laser);
        imgLaserBeam.startAnimation(animation);
    }

    /**
     * Defines the paypal configurations.
     */
    public void paypalConfiguration(){
        // The same configuration object is passed to the service here and to the future-payment
        // activity in getPaypalUserConsent.
        paypalConfig = Land.getPaypalConfig();

        //Start the PayPal Service
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, paypalConfig);
        startService(intent);
    }

    /**
     * Builds a fresh dialog on each call. With shouldPrompt false it shows only a spinner and the
     * message; with true it hides the spinner and offers Proceed, which starts PayPal consent, and
     * Cancel, which closes both the dialog and the activity.
     */
    public void showPaypalDialog(String message, boolean shouldPrompt){
        paypalDialog = new Dialog(this);
        paypalDialog.setContentView(R.layout.dialog_paypal_auth);

        ProgressBar progressBar = paypalDialog.findViewById(R.id.progress_bar);
        TextView processingText = paypalDialog.findViewById(R.id.text_processing);
        Button proceed = paypalDialog.findViewById(R.id.button_proceed);
        Button cancel = paypalDialog.findViewById(R.id.button_cancel);
        TextView messageText = paypalDialog.findViewById(R.id.text_info);

        //Set the dialog text
        messageText.setText(message);

        if(!shouldPrompt) {
            //There is no need to prompt for authorization
            progressBar.setVisibility(View.VISIBLE);
            processingText.setVisibility(View.VISIBLE);
            proceed.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }else{
            //We need to prompt for PayPal authorization
            proceed.setVisibility(View.VISIBLE);
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPaypalUserConsent();
                }
            });
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paypalDialog.dismiss();
                    finish();
                }
            });
            progressBar.setVisibility(View.GONE);
            processingText.setVisibility(View.GONE);
        }

        paypalDialog.show();
    }

    /**
     * Exit finishes the activity, while "Scan another coupon" only closes the dialog and leaves
     * the scanner screen open.
     */
    public void showAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Coupon redeemed successfully!")
                .setPositiveButton("Exit scanner", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("Scan another coupon", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Creates a Transaction entity and stores it
     * @param jsonObject contains the payment confirmation whose id is stored as the auth code.
     */
    public void createTransaction(JSONObject jsonObject){
        // Any JSONException, such as a confirmation without response.id, aborts before the
        // websocket message, the store task and the alert, so nothing is sent or shown.
        try {
            Transaction transaction = new Transaction();
            // Relies on deal having been set by backgroundValidateQRCode and user by onCreate; the
            // type is always the literal "2" for transactions built here.
            transaction.setValue(deal.getCommission());
            transaction.setUid(user.getUid());
            transaction.setDealId(String.valueOf(deal.getId()));
            transaction.setLocationId(locationId);
            transaction.setType("2");
            // The PayPal payment id from the confirmation's response is stored as the auth code.
            transaction.setAuthCode(jsonObject.getJSONObject("response").getString("id"));

            //Send confirmation through the websocket
            webSocketClient.send(String.valueOf(deal.getUid()));

            (new CreateTransaction(createTransactionListener)).execute(transaction);
            // The alert appears as soon as the store task is queued, and the task's outcome is
            // only logged by createTransactionListener.
            showAlertDialog();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen just like the FAB.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Connect the websocket
    private void connectWebSocket() {
        URI uri;
        try {
            // The endpoint is the two string resources joined with no separator; if the result is
            // not a valid URI, webSocketClient stays null and no connection is attempted.
            uri = new URI( getString(R.string.websocket_url) + getString(R.string.websocket_apikey) );
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        this.webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                Log.i("Websocket", "Opened");
            }

            @Override
            public void onMessage(final String message) {

                // Websocket callbacks run on the client's own thread, so the check and the
                // vibration are posted to the UI thread, where deal is assigned.
                ProcessDealActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(deal != null){
                            // The reply must be exactly the deal's uid followed by "OK". After
                            // createTransaction sends "42" for a deal whose uid is 42, only "42OK"
                            // vibrates for 3000 ms and closes the socket; any other text is
                            // ignored.
                            if(message.equals(deal.getUid() + "OK")) {
                                vibrator.vibrate(3000);
                                webSocketClient.close();
                            }
                        }
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i("Websocket", "Closed " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.i("Websocket", "Error " + ex.getMessage());
            }
        };
        // connect() returns without waiting for the handshake, and onOpen logs once it completes.
        this.webSocketClient.connect();

    }

    /**
     * Captures the QR Code information, fetches the deal information and make sure the business
     * has a valid Paypal account for the transaction.
     */
    private class backgroundValidateQRCode extends AsyncTask<String, Void, Deal> {

        /**
         * Created with the task, so each scan uses a new DealResource.
         */
        private DealResource dealResource = new DealResource();

        protected Deal doInBackground(String... objects) {
            return this.fetchDeal(objects);
        }

        protected void onPostExecute(Deal dealObject) {
            this.handleDealResult(dealObject);
        }

        protected Deal fetchDeal(String... strings) {
            // Reads the locationId and dealId fields set in onQRCodeRead; dealId must be decimal
            // text for Integer.valueOf to parse it.
            return this.dealResource.getDeal(locationId, Integer.valueOf(dealId));
        }

        protected void handleDealResult(Deal deal) {
            // Here deal is the fetched deal passed in; the activity field keeps it for the
            // websocket confirmation.
            if(deal != null && user != null){
                ProcessDealActivity.this.deal = deal;
                // An active deal ("1") goes straight to redemption with the PayPal client id and
                // access token. Otherwise the deal needs validating, which is only allowed when
                // the user has a PayPal email on file.
                if(deal.getActive().compareTo("1") == 0){
                    Intent intent = new Intent(ProcessDealActivity.this,PreApprovalDealActivity.class);
                    intent.putExtra("DEAL",deal);
                    intent.putExtra("LOCATION_ID",locationId);
                    intent.putExtra("CLIENT_ID",clientId);
                    intent.putExtra("ACCESS_TOKEN",accessToken);
                    intent.setAction("REDEMPTION");
                    startActivityForResult(intent,REDEMPTION_CODE);
                }else if(!user.getPaypalEmail().equalsIgnoreCase("")) {
                    Intent intent = new Intent(ProcessDealActivity.this, PreApprovalDealActivity.class);
                    intent.putExtra("DEAL", deal);
                    intent.putExtra("LOCATION_ID", locationId);
                    intent.setAction("VALIDATE_DEAL");
                    startActivityForResult(intent, PRE_APPROVAL_CODE);
                }else{
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Business Paypal account is invalid. Please, review your Profile.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    // Failure paths re-enable decoding so the next code can be read, while the two
                    // launch paths leave it off while PreApprovalDealActivity is in front.
                    qrCodeReaderView.setQRDecodingEnabled(true);
                }
            }else{
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Coupon or Paypal wasn't found.", Snackbar.LENGTH_LONG);
                snackbar.show();
                qrCodeReaderView.setQRDecodingEnabled(true);
            }
            // Reached on every outcome, so the validation progress dialog closes once the lookup
            // has returned.
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the PayPal authorization code to get the refresh and access tokens
     */
    private class backgroundSetUserConsent extends AsyncTask<String, Void, JSONObject> {

        protected JSONObject doInBackground(String... objects) {
            return this.requestUserConsent(objects);
        }

        protected void onPostExecute(JSONObject jsonObject) {
            this.handleUserConsentResult(jsonObject);
        }


        protected JSONObject requestUserConsent(String... strings) {
            JSONObject json = null;

            PaymentResource paymentResource = new PaymentResource();
            try {
                // Only strings[0], the authorization code from onActivityResult, is sent; any
                // exception is printed and turns into a null result.
                json = paymentResource.setPaypalUserConsent(strings[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        protected void handleUserConsentResult(JSONObject jsonObject) {
            try {
                // A null result or any status other than "OK" leaves the user, the tokens and the
                // screen unchanged.
                if (jsonObject != null && jsonObject.getString("status").compareTo("OK") == 0) {
                    //get refresh token
                    user.setRefreshToken(jsonObject.getString("refresh_token"));

                    //get access token
                    accessToken = jsonObject.getString("access_token");
                    Snackbar.make(ProcessDealActivity.this.decoderView, "Paypal authorization granted", Snackbar.LENGTH_LONG).show();
                    // The scanner starts before the updated user is saved, and SaveUserInfo runs
                    // without a listener.
                    startUpQRReader();
                    new SaveUserInfo().execute(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exchanges the stored refresh token for a fresh access token and opens the scanner once the
     * exchange succeeds.
     */
    private class backgroundGetAuthorizationCode extends AsyncTask<String, Void, JSONObject> {

        protected JSONObject doInBackground(String... objects) {
            return this.requestAccessToken(objects);
        }

        protected void onPostExecute(JSONObject jsonObject) {
            this.handleAccessTokenResult(jsonObject);
        }


        protected JSONObject requestAccessToken(String... strings) {
            JSONObject json = null;

            PaymentResource paymentResource = new PaymentResource();
            try {
                // strings[0] is the user's stored refresh token passed from onCreate; any
                // exception is printed and yields null.
                json = paymentResource.getAccessToken(strings[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        protected void handleAccessTokenResult(JSONObject jsonObject) {
            try {
                // Only an "OK" status stores the access token, dismisses the "auth ok" dialog and
                // opens the scanner; otherwise that dialog stays and no scanner is created.
                if (jsonObject != null && jsonObject.getString("status").compareTo("OK") == 0) {
                    //get access token
                    accessToken = jsonObject.getString("access_token");
                    Snackbar.make(ProcessDealActivity.this.decoderView, "Access token has been refreshed", Snackbar.LENGTH_LONG).show();
                    paypalDialog.dismiss();
                    startUpQRReader();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the transaction information to be stored
     */
    private class backgroundCreateTransaction extends AsyncTask {

        protected Object doInBackground(Object[] line) {
            return this.submitTransaction((Transaction[]) line);
        }

        protected void onPostExecute(Object message) {
            this.handleTransactionResult((String) message);
        }

        protected String submitTransaction(Transaction... transactionArray){
            Transaction transaction = transactionArray[0];
            return new TransactionResource().create(transaction);
        }

        protected void handleTransactionResult(String result) {
            if (result != null && user != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    if(jsonResponse.getString("status").compareTo("OK") == 0){
                        Log.d("LAND.CreateTransaction","Created");
                    }
                    else{
                        Log.d("LAND.CreateTransaction","Transaction has failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("LAND.CreateTransaction","Transaction has failed");
            }
        }
    }

}
