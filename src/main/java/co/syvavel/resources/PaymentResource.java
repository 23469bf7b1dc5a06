/*
 * Calls the API's PayPal endpoints for future payments. setPaypalUserConsent and getAccessToken
 * each post a one-field body and return the parsed answer, and their network and parse errors
 * reach the caller. payment reads the fields set by setAuthorizationCode and setClientId into its
 * request headers, so both setters must be called before it. Unlike the other two, payment
 * swallows any failure and returns null.
 */
package co.syvavel.resources;

import android.util.Log;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * PayPal future payments through the API, which holds the PayPal client secret: it swaps the
 * consent code for tokens, refreshes the access token and charges a consenting business.
 */
public class PaymentResource extends LandResource {

    /**
     * Sent by payment as the bearer token; it stays null until setAuthorizationCode runs.
     */
    private String authorizationCode;
    private String clientId;

    /**
     * The access token the payment is charged with.
     */
    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /**
     * PayPal's client metadata id of this device.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns {"status":"OK","refresh_token":...,"access_token":...} for the consent code.
     */
    public JSONObject setPaypalUserConsent(String authorizationCode) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("code", authorizationCode);
        // org.json's JSONObject constructor throws JSONException when the answer is not a JSON
        // object, and the throws clause passes that on to the caller.
        return new JSONObject(postJsonToUrl(body, LAND_API_URL_PREFIX + "/paypal/consent/", LAND_REQUEST_HEADER));
    }

    /**
     * Returns {"status":"OK","access_token":...} for the stored refresh token.
     */
    public JSONObject getAccessToken(String refreshToken) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("refresh_token", refreshToken);
        return new JSONObject(postJsonToUrl(body, LAND_API_URL_PREFIX + "/paypal/token/", LAND_REQUEST_HEADER));
    }

    /**
     * Charges the amount in USD. Returns PayPal's payment (its "state" is "approved" on success)
     * or PayPal's error (with a "name"), or null when the request fails.
     */
    public JSONObject payment(String amount, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("amount", amount);
        body.addProperty("currency", "USD");
        body.addProperty("description", description);

        // A fresh HashMap is needed because the shared header map is a singleton map and cannot
        // take more entries.
        Map<String, String> headers = new HashMap<>(LAND_REQUEST_HEADER);
        headers.put("Authorization", "Bearer " + authorizationCode);
        headers.put("PayPal-Client-Metadata-Id", clientId);
        try {
            // A non-JSON answer and a network error both end in the catch below.
            return new JSONObject(postJsonToUrl(body, LAND_API_URL_PREFIX + "/paypal/payment/", headers));
        } catch (Exception e) {
            Log.e(LOG_TAG, "RESOURCE: Error executing payment - " + e.getMessage());
            return null;
        }
    }
}
