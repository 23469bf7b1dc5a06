/*
 * Fetches a user's dashboard statistics and maps the first entry of the reply's "results" array
 * onto a Stats object. An error status or any failure leaves the result null.
 */
package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.Stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class StatsResource extends LandResource {

    public Stats getStats(String uid) {

        String url = LAND_API_URL_PREFIX.concat("/dashboard/list/").concat(uid);

        Stats ret = null;

        try {
            String response = getRawJsonStringFromUrl(MethodType.GET, url, LAND_REQUEST_HEADER);
            // A status containing "Error" skips mapping and returns null; every other status is
            // treated as success.
            if(!getStatusFromResponse(response).contains("Error")) {
                JsonObject object = getResultsObjectFromResponse(response);
                ret = gson.fromJson(object, Stats.class);
            }

        } catch (Exception e) {
            Log.e("BaseResource", "RESOURCE: Error getting Stats - " + e.getMessage());
        }

        return ret;
    }

    @Override
    public JsonObject getResultsObjectFromResponse(String rawJsonString) {

        JsonParser parser = new JsonParser();

        JsonElement jelement = parser.parse(rawJsonString);
        JsonObject jobject = jelement.getAsJsonObject();

        // Reads "results" as an array and returns only its first element. An empty array throws
        // here, which getStats turns into a null result.
        return jobject.get("results").getAsJsonArray().get(0).getAsJsonObject();
    }
}
