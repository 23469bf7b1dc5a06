/*
 * Turns a LatLng into a LocationData by calling the Google Geocoding web service on a background
 * thread. It reads the address, country and zip from the first result and passes the object to the
 * listener on the main thread. The listener must also be a Context, because its resources supply
 * the API key.
 */
package co.syvavel.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import co.syvavel.R;
import co.syvavel.connections.AdwalkJsonParser;
import co.syvavel.entities.LocationData;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocode extends AsyncTask<LatLng, Void, LocationData> {
    /**
     * The coordinates and the key are appended to this prefix to form the request URL.
     */
    private static String REVERSE_GEOCODE_URL = "https://maps.google.com/maps/api/geocode/json?latlng=";
    private OnReverseGeocode listener;
    private Context context;

    public interface OnReverseGeocode {
        void OnReverseGeocodeReady(LocationData locationData);
    }

    public ReverseGeocode(OnReverseGeocode listener) {
        // If the listener is not a Context, this cast throws ClassCastException while the task is
        // being constructed.
        this.context = (Context) listener;
        this.listener = listener;
    }

    @Override
    protected LocationData doInBackground(LatLng... params) {
        return reverseGeocode(params);
    }

    protected LocationData reverseGeocode(LatLng... params) {
        LocationData locationData = new LocationData();

        try {
            // For example, LatLng(1.5, 2.25) produces "...latlng=1.5,2.25&key=" followed by the
            // key resource string.
            String url = REVERSE_GEOCODE_URL + params[0].latitude + "," + params[0].longitude + "&key=" + context.getResources().getString(R.string.google_maps_geocode_api_key);

            AdwalkJsonParser jsonParser = new AdwalkJsonParser();
            JSONObject jsonObject = jsonParser.getJSONFromUrl(url);

            // optJSONArray gives null when "results" is missing or is not an array, so parsing is
            // skipped and an empty LocationData is returned.
            JSONArray array = jsonObject.optJSONArray("results");

            if (array != null) {
                // Only the first result is read. Country and zip come from its address_components
                // of the types "country" and "postal_code".
                locationData.setAddress(array.getJSONObject(0).getString("formatted_address"));
                JSONArray components = array.getJSONObject(0).getJSONArray("address_components");
                for (int i = 0; i < components.length(); i++) {
                    // The types array is matched on its JSON text. Quoting the names means one of
                    // the types must be exactly "country" or "postal_code", not merely contain
                    // those words.
                    String types = components.getJSONObject(i).getJSONArray("types").toString();
                    if (types.contains("\"country\"")) {
                        locationData.setCountry(components.getJSONObject(i).getString("short_name"));
                    } else if (types.contains("\"postal_code\"")) {
                        locationData.setZip(components.getJSONObject(i).getString("short_name"));
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as an empty results array, leaves the fields unset. A LocationData
            // is still returned either way.
            Log.e("LAND.Geocoder", ex.getMessage());
        }

        return locationData;
    }

    @Override
    protected void onPostExecute(LocationData locationData) {
        notifyGeocodeReady(locationData);
    }

    protected void notifyGeocodeReady(LocationData locationData) {
        this.listener.OnReverseGeocodeReady(locationData);
    }
}
