/*
 * Holds the API prefix and the Accept header shared by every resource subclass, and parses the
 * API's JSON answers with one parser per instance. Subclasses build URLs from LAND_API_URL_PREFIX
 * and send LAND_REQUEST_HEADER through BaseResource's request methods. They then pass the raw
 * answer text to one of the readers here, and each reader parses the whole string again from its
 * root.
 */
package co.syvavel.resources;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Map;

/**
 * Base of the app's API resources: the API address, the headers sent on every call and the readers
 * of the {"status": ..., "results": ...} answers. The readers throw when the answer is not JSON or
 * lacks the part asked for, except getIdFromResponse, which gives null.
 */
public class LandResource<T> extends BaseResource {

    public static final String LAND_API_URL_PREFIX = "https://api.app.example/api";
    /**
     * The map is an immutable singleton, so a caller that needs more headers copies it into a new
     * map first, as the payment request does.
     */
    public static final Map<String, String> LAND_REQUEST_HEADER = Collections.singletonMap("Accept", "application/json");

    protected Gson gson = new Gson();

    private JsonParser parser = new JsonParser();

    public String getStatusFromResponse(String rawJsonString) {
        return parser.parse(rawJsonString).getAsJsonObject().get("status").getAsString();
    }

    /**
     * The "results" of a list answer: {"status":"OK","results":[...]}.
     */
    public JsonArray getResultsArrayFromResponse(String rawJsonString) {
        return parser.parse(rawJsonString).getAsJsonObject().get("results").getAsJsonArray();
    }

    /**
     * The "results" of a create or update answer: {"status":"OK","results":{"id":"12"}}.
     */
    public JsonObject getResultsObjectFromResponse(String rawJsonString) {
        return parser.parse(rawJsonString).getAsJsonObject().get("results").getAsJsonObject();
    }

    /**
     * The id in the "results" object of a create or update answer, or null when there is none.
     */
    public String getIdFromResponse(String rawJsonString) {
        // Each step is checked, so results that are an array, a string or absent give null instead
        // of an exception. A body that is not a JSON object still throws from getAsJsonObject.
        JsonElement results = parser.parse(rawJsonString).getAsJsonObject().get("results");
        if (results == null || !results.isJsonObject() || !results.getAsJsonObject().has("id")) {
            return null;
        }
        return results.getAsJsonObject().get("id").getAsString();
    }
}
