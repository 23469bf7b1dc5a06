/*
 * Turns MediaLink objects into JSON and posts them to the media endpoint. It also fetches a
 * results array for an id and maps it back into MediaLink objects with Gson. Both paths use the
 * HTTP helpers, gson instance, URL prefix and request header map inherited through LandResource.
 */
package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.MediaLink;
import co.syvavel.entities.Tour;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Methods to save and read media links with the API
 */
public class AddMediaResource extends LandResource<Tour> {

    /**
     * Save the media to our remote database
     */
    public boolean saveMediaLink(MediaLink mediaLink) {
        JsonObject mediaLinkJson = gson.toJsonTree(mediaLink).getAsJsonObject();
        // The id property is dropped, so the posted body carries no id field.
        mediaLinkJson.remove("id");

        try {
            String response = postJsonToUrl(mediaLinkJson, LAND_API_URL_PREFIX + "/media/", LAND_REQUEST_HEADER);

            // Only an exact, case-sensitive status of OK counts as saved; any other status falls
            // through to the false at the end.
            if(getStatusFromResponse(response).equals("OK")) {
                return true;
            }
        }
        catch(Exception e) {
            // Any exception from the post, including the helper's own argument checks, is logged
            // with the outgoing JSON and reported as false.
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error saving Rating - " + e.getMessage());
            Log.e("JSON Object: ", mediaLinkJson.toString());
            return false;
        }

        return false;
    }

    /**
     * Get all media links for a given id
     */
    public List<MediaLink> getAllMediaLinks(String id) {
        // Starts as an empty array, so a failed request yields an empty list rather than an
        // exception.
        JsonArray results = new JsonArray();

        try {
            results = getResultsArrayFromResponse(getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + "/media/" + id, LAND_REQUEST_HEADER));
        }
        catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting tour ratings list - " + e.getMessage());
        }

        return getListFromJson(results);
    }

    /**
     * Convert Json Array to List of media links
     */
    private List<MediaLink> getListFromJson(JsonArray results) {
        Collection<MediaLink> collection = getCollectionFromJson(results);
        return new ArrayList<MediaLink>(collection);
    }

    /**
     * Convert Json Array to Collection of media links
     */
    private Collection<MediaLink> getCollectionFromJson(JsonArray result) {
        // An anonymous TypeToken subclass keeps the generic element type at runtime, which Gson
        // needs to build MediaLink objects.
        java.lang.reflect.Type collectionType = new TypeToken<Collection<MediaLink>>(){}.getType();

        return gson.fromJson(result, collectionType);
    }
}
