/*
 * Reads a list's deals from the deal list endpoint and returns the first deal, the one matching an
 * id, or those still pending. It also posts Deal objects as JSON to create or update them. Each
 * reader fetches the same list URL and walks its results array. Every method catches its own
 * exceptions, logs them and returns a fallback value instead of throwing.
 */
package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.Deal;
import co.syvavel.utils.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class DealResource extends LandResource<Deal> {

    /**
     * Get the first deal for a given list id
     *
     * @return the deal, null if there is no result
     */
    public Deal getDeal(String listId) {
        // Starts as an empty Deal, which is what comes back when the request or parsing throws,
        // for instance when get(0) fails on an empty results array.
        Deal deal = new Deal();

        try {
            String rawJson = getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + "/deal/list/" + listId, LAND_REQUEST_HEADER);
            // This is a plain text match, so it fires only when the body spells the status with
            // exactly one space after the colon.
            if(rawJson.contains("\"status\": \"Error: No Result")) {
                return null;
            }
            JsonArray results = getResultsArrayFromResponse(rawJson);
            deal = gson.fromJson(results.get(0), Deal.class);
        }
        catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting Deal - " + e.getMessage());
        }

        return deal;
    }

    public Deal getDeal(String listId, int id) {
        // Stays null unless an element's id equals the requested one; an element without an id
        // throws before any match, and the catch leaves this null as well.
        Deal d = null;
        try {
            JsonArray results = getResultsArrayFromResponse(getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + "/deal/list/" + listId, LAND_REQUEST_HEADER));
            for(JsonElement json : results) {
                if(id == json.getAsJsonObject().get("id").getAsInt()) {
                    d = gson.fromJson(json, Deal.class);
                    break;
                }
            }
        }
        catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting Deal - " + e.getMessage());
        }

        return d;
    }

    public List<Deal> getPendingDeal(String listId) {
        List<Deal> deals = new LinkedList<Deal>();

        try {
            JsonArray results = getResultsArrayFromResponse(getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + "/deal/list/" + listId, LAND_REQUEST_HEADER));
            // An element missing active or expiry throws and ends the loop, but deals already
            // added are still returned.
            for(JsonElement json : results) {
                // A deal is kept when active is the string 0 and its expiry, parsed by
                // Convert.toDateN, lies after the current time; for example, active 0 with a
                // future expiry is kept, while active 1 is skipped.
                if(json.getAsJsonObject().get("active").getAsString().compareTo("0") == 0 && Convert.toDateN(json.getAsJsonObject().get("expiry").getAsString()).after(Calendar.getInstance().getTime())) {
                    deals.add(gson.fromJson(json, Deal.class));
                }
            }
        }
        catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting Deal - " + e.getMessage());
        }

        return deals;
    }

    public String createDeal(Deal deal) {
        JsonObject dealJson = gson.toJsonTree(deal).getAsJsonObject();
        // The id is dropped from the body, and the raw response is returned, which is null for
        // statuses other than 200, 201 and 400.
        dealJson.remove("id");
        try {
            return postJsonToUrl(dealJson, LAND_API_URL_PREFIX + "/deal/", LAND_REQUEST_HEADER);
        } catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error creating deal - " + e.getMessage());
            // An empty string marks an exception, as distinct from the null or body that the post
            // itself can return.
            return "";
        }
    }

    public String updateDeal(Deal deal) {
        JsonObject dealJson = gson.toJsonTree(deal).getAsJsonObject();
        dealJson.remove("id");
        // Both id and image are left out of the body; the id travels in the path instead, so deal
        // 7 posts to the deal endpoint followed by 7.
        dealJson.remove("image");
        try {
            String id = getIdFromResponse(postJsonToUrl(dealJson, LAND_API_URL_PREFIX + "/deal/" + deal.getId(), LAND_REQUEST_HEADER));
            // A null id from the response becomes -1, while an exception gives an empty string, so
            // callers can tell the two failures apart.
            return id != null ? id : "-1";
        } catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error editing tour - " + e.getMessage());
            return "";
        }
    }

    public boolean validateDeal(Deal deal) {
        // Looks up the stored copy through the id-matching getDeal, passing the deal's location id
        // as the list id.
        Deal d = getDeal(deal.getLocationId(), deal.getId());

        return false;
    }
}
