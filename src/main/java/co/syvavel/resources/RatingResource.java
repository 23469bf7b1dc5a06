/*
 * Sends tour ratings to the rating endpoint and reads them back through the inherited gson
 * instance and HTTP helpers. saveRating posts one Rating. getAvgRating and getAllRatings both
 * issue a GET against the same "/rate/<tour_id>" path but read different parts of the reply: the
 * "avgrating" member or the results array. Errors are logged and become false, an empty string or
 * an empty list.
 */
package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.Rating;
import co.syvavel.entities.Tour;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RatingResource extends LandResource<Tour> {

    /**
     * A single parser is kept for the instance and reused by each getAvgRatingFromResponse call.
     */
    private JsonParser jsonParser = new JsonParser();

    public boolean saveRating(Rating rating) {

        JsonObject rating_json = gson.toJsonTree(rating).getAsJsonObject();

        // These members are stripped before posting, so the request carries only the remaining
        // Rating fields.
        rating_json.remove("datecreated");
        rating_json.remove("img_avatar");
        rating_json.remove("firstname");
        rating_json.remove("lastname");

        try {
            // Success requires an exact, case-sensitive "OK" status. A null status throws inside
            // the try, so that case also yields false.
            if(getStatusFromResponse(postJsonToUrl(rating_json, LAND_API_URL_PREFIX + "/rate/", LAND_REQUEST_HEADER)).equals("OK")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("BaseResource","RESOURCE: Error saving Rating - " + e.getMessage());
            Log.e("JSON Object: ", rating_json.toString());
            return false;
        }

    }

    public String getAvgRating(String tour_id) {

        // Stays empty when the request or parsing fails, so callers get "" rather than null.
        String avg = new String();
        try {

            String stringFromUrl = getRawJsonStringFromUrl(BaseResource.MethodType.GET,
                                                           LAND_API_URL_PREFIX + "/rate/" + tour_id,
                                                           LAND_REQUEST_HEADER);

            avg = getAvgRatingFromResponse(stringFromUrl);

        } catch (Exception e) {
            Log.e("BaseResource","RESOURCE: Error getting tour average rating - " + e.getMessage());
        }
        return avg;
    }

    public List<Rating> getAllRatings(String tour_id) {

        // Starts as an empty array so that a failed request still produces an empty list.
        JsonArray jsonArray = new JsonArray();

        try {
            String stringFromUrl = getRawJsonStringFromUrl(BaseResource.MethodType.GET,
                                                           LAND_API_URL_PREFIX + "/rate/" + tour_id,
                                                           LAND_REQUEST_HEADER);

            jsonArray = getResultsArrayFromResponse(stringFromUrl);

        } catch (Exception e) {
            Log.e("BaseResource","RESOURCE: Error getting tour ratings list - " + e.getMessage());
        }

        return getListFromJson(jsonArray);
    }

    private List<Rating> getListFromJson(JsonArray jsonArray) {

        Collection<Rating> collection = getCollectionFromJson(jsonArray);

        return new ArrayList<Rating>(collection);

    }

    private Collection<Rating> getCollectionFromJson(JsonArray jsonArray) {

        // The anonymous TypeToken subclass keeps the Rating element type, which erasure would drop
        // from a plain class literal.
        Type collectionType = new TypeToken<Collection<Rating>>(){}.getType();

        return gson.fromJson(jsonArray, collectionType);
    }

    private String getAvgRatingFromResponse(String response) {

        JsonElement jelement = jsonParser.parse(response);
        JsonObject  jobject = jelement.getAsJsonObject();

        // If the "avgrating" member is missing, get returns null and this line throws;
        // getAvgRating catches that and returns an empty string.
        return jobject.get("avgrating").getAsString();

    }
}
