/*
 * Wraps the location endpoints. Each method builds a URL under the shared prefix, sends it with
 * the JSON Accept header and turns the answer into a LocationData, a status flag or an id. No
 * request method lets an exception out: each catches it, logs it under LOG_TAG and falls back to
 * false, an empty LocationData or an empty string. getListFromJson is a plain Gson conversion for
 * arrays obtained elsewhere, such as from getResultsArrayFromResponse.
 */
package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.LocationData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Location (point of interest) requests against the API.
 */
public class LocationDataResource extends LandResource<LocationData> {

    /**
     * True only on an "OK" status.
     */
    public Boolean deleteLocation(String id) {
        try {
            String response = getRawJsonStringFromUrl(MethodType.DELETE, LAND_API_URL_PREFIX + "/location/" + id, LAND_REQUEST_HEADER);
            // equalsIgnoreCase also accepts "ok". A missing status field throws inside the try and
            // becomes false.
            return getStatusFromResponse(response).equalsIgnoreCase("OK");
        } catch (Exception e) {
            Log.e(LOG_TAG, "RESOURCE: Error deleting location - " + e.getMessage());
            return false;
        }
    }

    /**
     * The location with its distance in miles from the given point. The API answers with the bare
     * location object. On failure an empty location comes back, whose distance is null.
     */
    public LocationData getLocation(String latitude, String longitude, String id) {
        LocationData locationData = new LocationData();
        try {
            String response = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/location/" + latitude + "/" + longitude + "/" + id, LAND_REQUEST_HEADER);
            // trim drops surrounding whitespace from the body before Gson reads it as the bare
            // location object.
            locationData = gson.fromJson(response.trim(), LocationData.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "RESOURCE: Error getting location distance - " + e.getMessage());
        }
        return locationData;
    }

    /**
     * The first location of "results". On failure an empty location comes back.
     */
    public LocationData getLocationData(Integer id) {
        LocationData locationData = new LocationData();
        try {
            String response = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/location/" + id, LAND_REQUEST_HEADER);
            // get(0) on an empty results array throws, and the catch turns that into the empty
            // default location.
            locationData = gson.fromJson(getResultsArrayFromResponse(response).get(0), LocationData.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "RESOURCE: Error getting location - " + e.getMessage());
        }
        return locationData;
    }

    /**
     * Returns the new id, or "" when the request fails or no id comes back.
     */
    public String createLocation(LocationData locationData) {
        JsonObject locationJson = gson.toJsonTree(locationData).getAsJsonObject();
        // The id is stripped so the body carries only the location's fields and the server assigns
        // the new id.
        locationJson.remove("id");
        try {
            // getIdFromResponse gives null when results lacks an id, which falls through to the
            // empty-string return below.
            String id = getIdFromResponse(postJsonToUrl(locationJson, LAND_API_URL_PREFIX + "/location/", LAND_REQUEST_HEADER));
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "RESOURCE: Error creating location - " + e.getMessage());
        }
        return "";
    }

    /**
     * The id travels in the path. True only on an "OK" status.
     */
    public boolean editLocation(LocationData locationData) {
        JsonObject locationJson = gson.toJsonTree(locationData).getAsJsonObject();
        // The id is stripped here as in createLocation; the record to update is named only by the
        // path built from getId.
        locationJson.remove("id");
        try {
            String response = postJsonToUrl(locationJson, LAND_API_URL_PREFIX + "/location/" + locationData.getId(), LAND_REQUEST_HEADER);
            return getStatusFromResponse(response).equalsIgnoreCase("OK");
        } catch (Exception e) {
            Log.e(LOG_TAG, "RESOURCE: Error editing location - " + e.getMessage());
            return false;
        }
    }

    public List<LocationData> getListFromJson(JsonArray jsonArray) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds LocationData objects rather than maps.
        Type collectionType = new TypeToken<Collection<LocationData>>(){}.getType();
        Collection<LocationData> locations = gson.fromJson(jsonArray, collectionType);
        // Copies Gson's collection into an ArrayList so callers always get a mutable List.
        return new ArrayList<LocationData>(locations);
    }
}
