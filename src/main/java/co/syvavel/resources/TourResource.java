/*
 * Wraps the tour endpoints under LAND_API_URL_PREFIX and turns their JSON replies into Tour
 * objects with the inherited gson. It also calls the Google Maps Directions and Elevation web
 * services to get route distance and a height profile. Most list methods share one pattern: start
 * from an empty JsonArray, replace it with the reply's results when the request succeeds, and pass
 * it through getListFromJson, so a failure gives an empty list. Write methods compare the reply's
 * status with "OK" and return a Boolean or an id string. recalculateTourDistance and getTourPath
 * pick start and end points the same way through MapUtils before building their query strings.
 */
package co.syvavel.resources;

import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import co.syvavel.entities.Land;
import co.syvavel.entities.Tour;
import co.syvavel.enums.TourType;
import co.syvavel.utils.MapUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.skytree.epub.BookInformation;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourResource extends LandResource<Tour> implements Serializable {

  /**
   * Sent as the key query parameter of every Directions request, and handed out by
   * getGoogleApiKey.
   */
  private final static String GOOGLE_MAPS_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";
  /**
   * Sent only with the Elevation requests made in getTourPath.
   */
  private final static String GOOGLE_ELEVATION_API_KEY = "YOUR_GOOGLE_ELEVATION_API_KEY";
  /**
   * Both URL prefixes end with their first parameter name, so coordinates are appended directly
   * after them.
   */
  private final static String MAPS_DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json?origin=";
  private final static String MAPS_ELEVATION_URL = "https://maps.googleapis.com/maps/api/elevation/json?locations=";

  public List<Tour> getAllTours() {
    // Empty default: if the request or parsing throws, the method returns an empty list instead of
    // null.
    JsonArray jsonArray = new JsonArray();

    try {
      String stringFromUrl = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/list/", LAND_REQUEST_HEADER);
      jsonArray = getResultsArrayFromResponse(stringFromUrl);
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error getting all tours - " + e.getMessage());
    }

    return getListFromJson(jsonArray);
  }

  public List<Tour> getTours(int cat, int subcat) {
    JsonArray jsonArray = new JsonArray();

    try {
      // Both ids become path segments; for example, cat 3 and subcat 0 give "/tour/cat/3/0".
      String stringFromUrl = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/cat/" + cat + "/" + subcat, LAND_REQUEST_HEADER);
      jsonArray = getResultsArrayFromResponse(stringFromUrl);
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error getting categorized tours - " + e.getMessage());
    }

    return getListFromJson(jsonArray);

  }

  /**
   * Reuses the list path with the uid appended, then keeps only the first result and its
   * locations. Returns null when the results are empty.
   */
  public Tour getTour(String tourUid) {

    JsonArray jsonArray = new JsonArray();

    try {
      String stringFromUrl = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/list/" + tourUid, LAND_REQUEST_HEADER);
      jsonArray = getResultsArrayFromResponse(stringFromUrl);
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error getting tour - " + e.getMessage());
    }

    // This conversion runs outside the try, so an exception thrown here reaches the caller instead
    // of being logged.
    return getObjectFromJson(jsonArray, Tour.class);

  }

  public List<Tour> getAllUserTours(String uid) {
    JsonArray jsonArray = new JsonArray();

    try {
      String stringFromUrl = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/user/" + uid, LAND_REQUEST_HEADER);
      jsonArray = getResultsArrayFromResponse(stringFromUrl);
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error getting all user tours - " + e.getMessage());
    }

    return getListFromJson(jsonArray);
  }

  public List<Tour> getSuggestedTours(String uid) {
    JsonArray jsonArray = new JsonArray();
    
    try {
      String stringFromUrl = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/suggest/" + uid, LAND_REQUEST_HEADER);
      jsonArray = getResultsArrayFromResponse(stringFromUrl);
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error getting suggested tours - " + e.getMessage());
    }
    
    return getListFromJson(jsonArray);
  }

  public Boolean addTourLocation(String tourId, String locationId) {

    try {
      JsonObject jsonObject = new JsonObject();

      // An empty JSON body is posted; the tour and location ids travel only in the path.
      String response = postJsonToUrl(jsonObject, LAND_API_URL_PREFIX + "/tour/location/" + tourId + "/" + locationId, LAND_REQUEST_HEADER);

      // Only an exact "OK" status counts as success; any other status, or an exception, returns
      // false.
      if(getStatusFromResponse(response).equals("OK")) {
        return true;
      } else {
        return false;
      }

    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error adding location to tour - " + e.getMessage());
    }
    return false;
  }

  public Boolean deleteTourLocation(String tourId, String locationId) {

    try {

      // Removal uses the DELETE method on the same path that addTourLocation posts to.
      String response = getRawJsonStringFromUrl(MethodType.DELETE, LAND_API_URL_PREFIX + "/tour/location/" + tourId + "/" + locationId, LAND_REQUEST_HEADER);

      if(getStatusFromResponse(response).equals("OK")) {
        return true;
      } else {
        return false;
      }

    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error deleting location from tour - " + e.getMessage());
    }
    return false;

  }

  public Boolean deleteTour(String tourId) {

    try {

      // Deletes the whole tour by id with a DELETE request; the outcome is reported the same way
      // as in deleteTourLocation.
      String response = getRawJsonStringFromUrl(MethodType.DELETE, LAND_API_URL_PREFIX + "/tour/" + tourId, LAND_REQUEST_HEADER);

      if(getStatusFromResponse(response).equals("OK")) {
        return true;
      } else {
        return false;
      }

    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error deleting location from tour - " + e.getMessage());
    }
    return false;
  }

  public String createTour(Tour tour) {

    // Ids, dates, rating, favourite and purchase fields are stripped, so only the remaining tour
    // fields are posted.
    JsonObject tourObject = gson.toJsonTree(tour).getAsJsonObject();

    tourObject.remove("id");
    tourObject.remove("fbid");
    tourObject.remove("locations");
    tourObject.remove("isPurchased");
    tourObject.remove("owner");
    tourObject.remove("dateadded");
    tourObject.remove("epub_url");
    tourObject.remove("ip");
    tourObject.remove("totalSavings");
    tourObject.remove("fav");
    tourObject.remove("avgcsr");
    tourObject.remove("avgrating");
    tourObject.remove("numratings");
    tourObject.remove("total_deal_value");
    tourObject.remove("img_avatar");


    try {
      String response = postJsonToUrl(tourObject, LAND_API_URL_PREFIX + "/tour/", LAND_REQUEST_HEADER);

      String status = getStatusFromResponse(response);

      // Possible results: the new id on "OK"; "DUPLICATE TITLE" when the status contains
      // "duplicate" in any case (so a status of "Duplicate entry" maps to it); the raw status
      // otherwise; and "" on an exception.
      if(status.compareTo("OK") == 0) {
        return getIdFromResponse(response);
      } else {
        if(status.toUpperCase().contains("DUPLICATE")) {
          return "DUPLICATE TITLE";
        } else {
          return status;
        }
      }

    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error creating location - " + e.getMessage());
    }
    return "";
  }

  public String updateTour(Tour tour) {

    // This list differs from createTour's: "uid", "etext" and "purchase" are also stripped here.
    JsonObject tourObject = gson.toJsonTree(tour).getAsJsonObject();

    tourObject.remove("id");
    tourObject.remove("fbid");
    tourObject.remove("locations");
    tourObject.remove("owner");
    tourObject.remove("isPurchased");
    tourObject.remove("epub_url");
    tourObject.remove("dateadded");
    tourObject.remove("totalSavings");
    tourObject.remove("avgrating");
    tourObject.remove("etext");
    tourObject.remove("fav");
    tourObject.remove("ip");
    tourObject.remove("uid");
    tourObject.remove("numratings");
    tourObject.remove("total_deal_value");
    tourObject.remove("avgcsr");
    tourObject.remove("total_deal_value");
    tourObject.remove("purchase");
    tourObject.remove("img_avatar");

    try {
      // Posts to the tour's own id path. Success is judged only by whether an id can be read from
      // the reply, not by its status.
      String tour_id = getIdFromResponse(postJsonToUrl(tourObject, LAND_API_URL_PREFIX + "/tour/" + tour.getId(), LAND_REQUEST_HEADER));

      // A null id falls through to the empty-string return, the same value returned on exceptions.
      if(tour_id != null) {
        return tour_id;
      }
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error editing tour - " + e.getMessage());
      return "";
    }
    return "";
  }

  private Collection<Tour> getCollectionFromJson(JsonArray jsonArray) {

    // The TypeToken subclass keeps the Tour element type for gson, which a plain Class cannot
    // carry because of erasure.
    Type collectionType = new TypeToken<Collection<Tour>>(){}.getType();

    return gson.fromJson(jsonArray, collectionType);
  }

  /**
   * Copies gson's collection into an ArrayList so callers get an indexable List.
   */
  private List<Tour> getListFromJson(JsonArray jsonArray) {
    Collection<Tour> tourCollection = getCollectionFromJson(jsonArray);
    return new ArrayList<Tour>(tourCollection);
  }

  /**
   * Public single-object form: it maps one object and, unlike the array overload, leaves location
   * data untouched.
   */
  public Tour getObjectFromJson(JsonObject jsonObject, Class<Tour> tourClass) {

    return gson.fromJson(jsonObject, tourClass);
  }

  private Tour getObjectFromJson(JsonArray jsonArray, Class<Tour> tourClass) {
    Tour tour = null;
    if(jsonArray.size() > 0) {
      tour = gson.fromJson(jsonArray.get(0), tourClass);
      // Location data is parsed separately from the first result's "locations" array. If that
      // member is absent, get returns null and this line throws.
      tour.setLocationData(new LocationDataResource().getListFromJson(jsonArray.get(0).getAsJsonObject().get("locations").getAsJsonArray()));
    }
    return tour;
  }

  /**
   * Asks the Directions service for a walking route through the tour and sums the distance of
   * every leg. Returns 0.0 when the tour has fewer than two locations, or when the request fails
   * before any leg is added.
   */
  public Double recalculateTourDistance(Tour tour, Location currentLocation) {
    Double distance = 0.0;
    if(tour.getLocationData().size() > 1) {

      LatLng startingPoint, endingPoint;

      if(currentLocation != null) {

        startingPoint = MapUtils.defineStartingPoint(currentLocation, tour).getLocation();
        endingPoint = MapUtils.defineEndingPoint(currentLocation, tour).getLocation();

      } else {

        // Without a current position, the first tour location becomes the reference point from
        // which MapUtils picks the start and end.
        Location location = new Location(LocationManager.GPS_PROVIDER);

        location.setLatitude(tour.getLocationData().get(0).getLocation().latitude);
        location.setLongitude(tour.getLocationData().get(0).getLocation().longitude);

        startingPoint = MapUtils.defineStartingPoint(location, tour).getLocation();
        endingPoint = MapUtils.defineEndingPoint(location,tour).getLocation();

      }
      try{
        // Query order: origin, destination, the waypoint string from MapUtils, walking mode,
        // English language, then the key.
        String urlString = MAPS_DIRECTIONS_URL + String.valueOf(startingPoint.latitude) + ","
                + String.valueOf(startingPoint.longitude)
                + "&destination=" + String.valueOf(endingPoint.latitude) + ","
                + String.valueOf(endingPoint.longitude)
                + MapUtils.getWaypoints(startingPoint, endingPoint, tour)
                + "&mode=walking"
                + "&language=en-EN&key="
                + GOOGLE_MAPS_API_KEY;

        String response = getJsonStringFromUrl(MethodType.GET, urlString);

        JSONObject jsonObject = new JSONObject(response);
        JSONArray array = jsonObject.getJSONArray("routes");
        // Only the first route is read. An empty "routes" array throws here, and the method
        // returns 0.0.
        JSONObject routes = array.getJSONObject(0);
        JSONArray legs = routes.getJSONArray("legs");

        for(int index = 0; index < legs.length(); index++) {
          JSONObject legDistance = legs.getJSONObject(index).getJSONObject("distance");
          // Each leg's distance "value" is added as an integer, in metres as the Directions
          // service reports it. For example, legs of 1200 and 850 give 2050.0. If a later leg
          // fails to parse, the legs already added stay in the result.
          distance += legDistance.getInt("value");
        }

      } catch (Exception e) {
        Log.e("BaseResource","RESOURCE: Error calculating distance - " + e.getMessage());
      }
    }

    return distance;
  }

  /**
   * Builds an elevation profile with one pair of elevation and position for each sample the
   * Elevation service returns, in reply order. Returns null for tours with fewer than two
   * locations. Returns an empty list when the status is not "OK" or the request fails.
   */
  public List<Pair<Double,LatLng>> getTourPath(Tour tour, Location currentLocation) {
    List<Pair<Double,LatLng>> elevationList = new LinkedList<>();

    if(tour.getLocationData().size() > 1) {

      LatLng startingPoint, endingPoint;

      if (currentLocation != null) {

        startingPoint = MapUtils.defineStartingPoint(currentLocation, tour).getLocation();
        endingPoint = MapUtils.defineEndingPoint(currentLocation, tour).getLocation();

      } else {

        Location location = new Location(LocationManager.GPS_PROVIDER);

        location.setLatitude(tour.getLocationData().get(0).getLocation().latitude);
        location.setLongitude(tour.getLocationData().get(0).getLocation().longitude);

        startingPoint = MapUtils.defineStartingPoint(location, tour).getLocation();
        endingPoint = MapUtils.defineEndingPoint(location, tour).getLocation();

      }
      try {
        // The sample points come from MapUtils, between the chosen start and end points.
        String urlString = MAPS_ELEVATION_URL + MapUtils.getElevationPoints(startingPoint,endingPoint,tour) + "&language=en-EN&key=" + GOOGLE_ELEVATION_API_KEY;

        String response = getJsonStringFromUrl(MethodType.GET, urlString);

        JSONObject jsonObject = new JSONObject(response);

        // Results are read only when the service's own status is exactly "OK"; otherwise the list
        // stays empty.
        if(jsonObject.getString("status").compareTo("OK") == 0) {

          JSONArray legs = jsonObject.getJSONArray("results");

          for (int index = 0; index < legs.length(); index++) {

            // Each pair holds the elevation first and, second, the LatLng built from the result's
            // lat and lng.
            elevationList.add(new Pair<>(legs.getJSONObject(index).getDouble("elevation"), new LatLng(legs.getJSONObject(index).getJSONObject("location").getDouble("lat"), legs.getJSONObject(index).getJSONObject("location").getDouble("lng"))));

          }
        }
      } catch (Exception e) {
        Log.e("BaseResource", "RESOURCE: Error getting Elevation - " + e.getMessage());
      }
    } else {
      return null;
    }
    return elevationList;
  }

  public String addToUserTourList(String uid, String tour_id) {
    String response = "";
    try {
      // Sharing is a GET to "/tour/share/<uid>/<tour_id>". The method returns the status text, or
      // "Error" when anything throws.
      response = getJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/share/" + uid + "/" + tour_id, LAND_REQUEST_HEADER);
      response = getStatusFromResponse(response);
    } catch (Exception e) {
      response = "Error";
      Log.e("BaseResource", "RESOURCE: Error editing location - " + e.getMessage());
    }
    return response;
  }

  public BookInformation getBookInformation(Land current_land, Tour current_tour) {
    // Only Book tours are matched; every other type returns null.
    if(current_tour.getType() == TourType.Book) {
      for(int index = 0; index < current_land.bis.size(); index++) {
        // Scans the land's book list in order for an entry whose url equals the tour's etext. An
        // empty etext never matches, and a null etext throws from compareTo.
        if(current_land.bis.get(index).url.compareTo(current_tour.getEtext()) == 0 && current_tour.getEtext().compareTo("") != 0) {
          return current_land.bis.get(index);
        }
      }
    }
    return null;
  }

  public List<Tour> searchTours(String keyword, String userId) {
    JsonArray jsonArray = new JsonArray();
    try {
      // The keyword is lowercased and encoded before it is placed in the path.
      String response = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/search/" + Uri.encode(keyword.toLowerCase()) + "/" + userId, LAND_REQUEST_HEADER);
      String status = getStatusFromResponse(response);
      // Results are used only on an exact "OK" status; otherwise the empty list is returned.
      if(status.compareTo("OK") == 0) {
        jsonArray = getResultsArrayFromResponse(response);
      }
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error getting books from keyword - " + e.getMessage());
    }

    return getListFromJson(jsonArray);
  }

  /**
   * Checks the status before reading results, whereas getFavouriteTour reads the same path's
   * results without that check.
   */
  public List<Tour> getFavourites(String userId) {
    JsonArray jsonArray = new JsonArray();
    try {
      String response = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/fav/" + userId, LAND_REQUEST_HEADER);
      String status = getStatusFromResponse(response);
      if(status.compareTo("OK") == 0) {
        jsonArray = getResultsArrayFromResponse(response);
      }
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error getting favourites" + e.getMessage());
    }

    return getListFromJson(jsonArray);
  }

  public List<Tour> getFavouriteTour(String userId) {
    JsonArray jsonArray = new JsonArray();
    try {
      String stringFromUrl = getRawJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/tour/fav/" + userId, LAND_REQUEST_HEADER);
      jsonArray = getResultsArrayFromResponse(stringFromUrl);
    } catch (Exception e) {
      Log.e("BaseResource","RESOURCE: Error Getting Favourite tour - " + e.getMessage());
    }
    return getListFromJson(jsonArray);
  }

  /**
   * Marks a favourite with a GET to "/faves/<userId>/<tourId>". The status is compared with "OK"
   * ignoring case, unlike the exact match used elsewhere in this class.
   */
  public Boolean setTourFavourite(String userId, String tourId) {
    try {
      String response = getJsonStringFromUrl(MethodType.GET, LAND_API_URL_PREFIX + "/faves/" + userId + "/" + tourId, LAND_REQUEST_HEADER);
      return getStatusFromResponse(response).equalsIgnoreCase("OK");
    } catch (Exception e) {
      Log.e("BaseResource", "RESOURCE: Error favouriting tour - " + e.getMessage());
      return false;
    }
  }

  /**
   * Removes the favourite with a DELETE on the same path that setTourFavourite uses.
   */
  public Boolean deleteTourFavourite(String userId, String tourId) {
    try {
      String response = getJsonStringFromUrl(MethodType.DELETE, LAND_API_URL_PREFIX + "/faves/" + userId + "/" + tourId, LAND_REQUEST_HEADER);
      return getStatusFromResponse(response).equalsIgnoreCase("OK");
    } catch (Exception e) {
      Log.e("BaseResource", "RESOURCE: Error favouriting tour - " + e.getMessage());
      return false;
    }
  }

  /**
   * Exposes the Directions key constant to other code.
   */
  public String getGoogleApiKey() {
    return GOOGLE_MAPS_API_KEY;
  }
}
