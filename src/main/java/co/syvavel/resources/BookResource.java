package co.syvavel.resources;

import android.net.Uri;
import android.util.Log;

import co.syvavel.entities.Book;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Methods to query book data with the API
 */
public class BookResource extends LandResource<Book> {

    /**
     * Get a list of books from a given keyword
     */
    public List<Book> getBooksByKeyword(String keyword, String language, int page) {
        JsonArray results = new JsonArray();

        // The keyword is encoded as one path segment, e.g. "red car" becomes "red%20car". A null
        // keyword throws here, outside the try block.
        keyword = Uri.encode(keyword);

        try {
            // Language and page go into the path unvalidated; on failure results stays an empty
            // array and an empty list comes back.
            results = getResultsArrayFromResponse(getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + "/catalog/search/" + keyword + "/" + language + "/" + page, LAND_REQUEST_HEADER));
        }
        catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting books from keyword - " + e.getMessage());
        }

        return getListFromJson(results);
    }

    /**
     * Get a list of books from a given character
     */
    public List<Book> getBooksByAlphabeticLetter(String letter, String language, int page) {
        JsonArray results = new JsonArray();

        try {
            // The letter is lower-cased first, e.g. "B" becomes "b". A null letter throws inside
            // the try, which yields an empty list.
            results = getResultsArrayFromResponse(getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + "/catalog/filter/" + letter.toLowerCase() + "/" + language + "/" + page, LAND_REQUEST_HEADER));
        }
        catch(Exception e) {
            Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting books from alphabet - " + e.getMessage());
        }

        return getListFromJson(results);
    }

    /**
     * Convert Json Array to ArrayList of books
     */
    public List<Book> getListFromJson(JsonArray results) {
        Collection<Book> collection = getCollectionFromJson(results);
        // Copied into an ArrayList so callers get an indexable, mutable list whatever collection
        // Gson built.
        return new ArrayList<Book>(collection);
    }

    /**
     * Convert Json Array to Collection of books
     */
    protected Collection<Book> getCollectionFromJson(JsonArray result) {
        java.lang.reflect.Type collectionType = new TypeToken<Collection<Book>>(){}.getType();

        return gson.fromJson(result, collectionType);
    }
}
