package co.syvavel.entities;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import co.syvavel.R;
import co.syvavel.connections.AdwalkJsonParser;
import co.syvavel.fragments.SearchFragment;

import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/* Description
    - Fetch search results from Google Maps API based on text inputted. Provide results and coordinates
*/

public class Geocoder {

    /**
     * The address is appended URL-encoded. For example, "Main St & 1st" becomes "Main+St+%26+1st".
     */
    private String GEOCODE_PREFIX = "https://maps.googleapis.com/maps/api/geocode/json?address=";
    private String address = ""; // address to geocode
    private JSONObject json;
    private String GOOGLE_MAPS_GEOCODE_API_KEY;
    private AppCompatActivity mainActivity;
    public SearchFragment mSearchFragment;
    private AdwalkJsonParser adwalkJsonParser = new AdwalkJsonParser();

    public ProgressBar progressBar;
    public Boolean mGeocoding = false; // remember if any geocoding is in progress
    public ArrayList<String> mSearchName = new ArrayList<>();  // formatted names
    private ArrayList<String> mSearchRawResults = new ArrayList<>();  // raw JSON of each result
    private HashMap<String, LatLng> mSearchResultsHash = new HashMap<>(); // name, latlng
    private Context context;

    /**
     * Leaves the context and key unset. Only the Context constructor loads the key from resources.
     */
    public Geocoder() {
    }

    public Geocoder(Context context) {
        this.context = context;
        // Seeds the lists so that something can be shown before the first search completes.
        this.mSearchName.add("No search results.");
        this.mSearchResultsHash.put("No search results", new LatLng(0.00, 0.00));
        GOOGLE_MAPS_GEOCODE_API_KEY = this.context.getResources().getString(R.string.google_maps_geocode_api_key);
    }

    // Updates the address to geocode
    // Parameters query entered in SearchView
    public void setAddress(String query) {
        // query must not be null. It is dereferenced here, outside the try.
        Log.w("ADWALKING.Geocoder", "Address changed: " + query.toString());
        try {
            address = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            Log.e("ADWALKING.Geocoder", e.getMessage());
        }
    }

    private String getGeocodeURL() {
        return GEOCODE_PREFIX + address + "&key=" + GOOGLE_MAPS_GEOCODE_API_KEY;
    }

    // A public way to see if this is busy
    public Boolean Processing() {
        return mGeocoding;
    }

    // Geocode the current address if not already geocoding
    public void Refresh() {
        // At most one request runs at a time. A Refresh during a running request is ignored, so a
        // newer address waits for the next call.
        if (!mGeocoding) {
            new GeocodeAddress().execute();
        }
    }

    // The hidden inner class that the above uses for the async task
    // Logs search fetching with a progress bar
    private class GeocodeAddress extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Use a loader to show that we are doing something
            Log.e("ADWALKING.Geocoder", "Geocoding started");
            // mSearchFragment must be assigned before Refresh, or this throws NullPointerException
            // on the calling thread.
            mSearchFragment.progressBar.setVisibility(View.VISIBLE);
            mGeocoding = true;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Earlier results are cleared first. If the request fails, the fragment receives
                // only what was added before the failure, possibly nothing.
                clearResults();
                json = adwalkJsonParser.getJSONFromUrl(getGeocodeURL());
                JSONArray resultsArray = json.optJSONArray("results");
                if (resultsArray != null) {
                    for (int i = 0; i < resultsArray.length(); i++) {
                        mSearchRawResults.add(resultsArray.get(i).toString());
                        mSearchName.add(resultsArray.optJSONObject(i).optString("formatted_address"));

                        JSONObject geometry = json.optJSONArray("results").optJSONObject(i).optJSONObject("geometry");
                        JSONObject location = geometry.optJSONObject("location");
                        Log.w("ADWALKING.Search", resultsArray.optJSONObject(i).optString("formatted_address") + " : " + location.optString("lat") + " : " + location.optString("lng"));
                        // A duplicate formatted_address overwrites the earlier coordinates in the
                        // map, while mSearchName keeps both names.
                        mSearchResultsHash.put(resultsArray.optJSONObject(i).optString("formatted_address"), new LatLng(Double.parseDouble(location.optString("lat")), Double.parseDouble(location.optString("lng"))));
                    }
                }
            } catch (Exception e) {
                // Errors are only logged. onPostExecute still runs and delivers whatever was
                // collected.
                Log.e("ADWALKING.Geocoder", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishGeocoding(result);
        }

        protected void clearResults() {
            mSearchName.clear();
            mSearchRawResults.clear();
            mSearchResultsHash.clear();
        }

        protected void finishGeocoding(Void result) {

            // Clears the busy flag before handing over results, so a Refresh triggered from the
            // fragment callbacks is not ignored.
            mSearchFragment.progressBar.setVisibility(View.INVISIBLE);
            mGeocoding = false;
            mSearchFragment.setSearchHash(mSearchResultsHash); // give the fragment the lat/lngs.
            mSearchFragment.populateRecyclerView(mSearchName);  // give the fragment the address names

            Log.e("ADWALKING.Geocoder", "Geocoding ended");
        }
    }
}
