package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.Category;
import co.syvavel.entities.Tour;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryResource extends LandResource<Tour> implements Serializable {

	/**
	 * Get list of categories
	 *
	 * @return the categories, or null if the request failed
	 */
	public List<Category> getCategoryList(String valueType, String value) {
		// Stays null unless the request succeeds with an OK status, so callers must check for
		// null.
		List<Category> categories = null;

		try {
			String result = getRawJsonStringFromUrl(BaseResource.MethodType.GET, LAND_API_URL_PREFIX + "/categories/" + valueType + "/" + value, LAND_REQUEST_HEADER);

			// The status comparison ignores case, so "ok" and "OK" both pass.
			if(getStatusFromResponse(result).equalsIgnoreCase("OK")) {
				categories = getListFromJson(getResultsArrayFromResponse(result));
			}
		}
		catch(Exception e) {
			Log.e(BaseResource.LOG_TAG, "RESOURCE: Error getting category list - " + e.getMessage());
		}

		return categories;
	}

	/**
	 *  Convert JsonArray of Categories to Collection of Category Objects
	 */
	private Collection<Category> getCollectionFromJson(JsonArray result) {
		// The TypeToken subclass keeps the Category element type for Gson.
		Type collectionType = new TypeToken<Collection<Category>>(){}.getType();
		return gson.fromJson(result, collectionType);
	}

	/**
	 *  Convert JsonArray of Categories to an ArrayList of Category Objects
	 */
	private List<Category> getListFromJson(JsonArray results) {
		Collection<Category> collection = getCollectionFromJson(results);
		return new ArrayList<Category>(collection);
	}

	/**
	 *  Convert JsonObject to Category Object
	 */
	public Category getObjectFromJson(JsonObject json, Class<Category> classOfCategory) {
		return gson.fromJson(json, classOfCategory);
	}
}
