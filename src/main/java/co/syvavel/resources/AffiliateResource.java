package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.Affiliate;
import co.syvavel.entities.Book;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Class to query data regarding affiliates
 */
public class AffiliateResource extends LandResource<Book> {

    /**
     * Get list of affiliates for a given list id
     *
     * @return A list of affiliates, empty on error
     */
    public List<Affiliate> getListAffiliates(String listId) {
        // Returned as is when the request or parsing throws, so callers get an empty list rather
        // than null.
        List<Affiliate> vendors = new LinkedList<Affiliate>();

        String urlPath = LAND_API_URL_PREFIX.concat("/affiliates/list/").concat(listId);

        try {
            // The list id is appended to the path unencoded.
            JsonArray result = getResultsArrayFromResponse(getRawJsonStringFromUrl(BaseResource.MethodType.GET, urlPath, LAND_REQUEST_HEADER));
            vendors = getListFromJson(result);

        }
        catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting list of affiliates - " + e.getMessage());
        }

        return vendors;
    }

    /**
     *  Convert JsonArray of Affiliates to an ArrayList of Affiliate Objects
     */
    public List<Affiliate> getListFromJson(JsonArray results) {
        Collection<Affiliate> collection = getCollectionFromJson(results);
        return new ArrayList<Affiliate>(collection);
    }

    /**
     *  Convert JsonArray of Affiliates to Collection of Affiliate Objects
     */
    public Collection<Affiliate> getCollectionFromJson(JsonArray result) {
        // The anonymous TypeToken subclass gives Gson the Affiliate element type at runtime
        // despite erasure.
        Type collectionType = new TypeToken<Collection<Affiliate>>(){}.getType();

        return gson.fromJson(result, collectionType);
    }
}
