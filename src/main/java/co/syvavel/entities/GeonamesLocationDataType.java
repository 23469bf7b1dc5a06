/*
 * Refills the inherited locationDataList from a JSON reply, building one LocationData for each
 * element of its "geonames" array. Each field is read in its own try block, so a missing or
 * malformed key only leaves that field at its default, and the entry is still added. Numeric text
 * passes through the inherited scrubDouble before it is stored.
 */
package co.syvavel.entities;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeonamesLocationDataType extends LocationDataType {

    @Override
    public void buildFromJSON(JSONObject json) {

        Log.i("Adwalking", "Building Geonames location data from JSON");

        // Clear existing location data
        if (!locationDataList.isEmpty()) {
            // Clearing first makes each call replace the previous results, so a null json leaves
            // the list empty rather than holding old entries.
            locationDataList.clear();
        }

        if (json != null) {

            // Create list called geonamesJsonArray to store locations derived from JSON
            JSONArray geonamesJsonArray = new JSONArray();

            // If "geonames" is missing or is not an array, the empty array created above stays in
            // place and the loop adds nothing.
            try {
                // Get geoname tag from Json array list
                geonamesJsonArray = json.getJSONArray("geonames");
            } catch (JSONException e) {
                Log.e("Adwalking", "Error building geonames locations from json: " + e.getMessage());
            }

            for (int i = 0; i < geonamesJsonArray.length(); i++) {

                // The id is the element's position as text, so the third element gets "2". Ids
                // start again from "0" on every call and are never taken from the JSON.
                LocationData locationData = new LocationData();

                // Build locationData object with locations in geonamesJsonArray
                /*
                    Start with a number 0
                    Each count the number starts from 0 and auto increment by 1
                */
                locationData.setId(String.valueOf(i));

                // Defaults to an empty string when "title" is missing or the element is not a JSON
                // object; summary and wikipediaUrl below follow the same rule.
                String title = "";
                try {
                    title = geonamesJsonArray.getJSONObject(i).getString("title");
                } catch (JSONException e) {
                    Log.w("Adwalking", "Error building geonames locations from json: " + e.getMessage());
                }
                locationData.setTitle(title);

                String description = "";
                try {
                    description = geonamesJsonArray.getJSONObject(i).getString("summary");
                } catch (JSONException e) {
                    Log.w("Adwalking", "Error building geonames locations from json: " + e.getMessage());
                }
                locationData.setDescription(description);

                String url = "";
                try {
                    url = geonamesJsonArray.getJSONObject(i).getString("wikipediaUrl");
                } catch (JSONException e) {
                    Log.w("Adwalking", "Error building geonames locations from json: " + e.getMessage());
                }
                locationData.setUrl(url);

                // Coordinates stay null when the key is missing, so setLatitude and setLongitude
                // can receive null.
                Double latitude = null;
                try {
                    latitude = scrubDouble(geonamesJsonArray.getJSONObject(i).getString("lat"));
                } catch (JSONException e) {
                    Log.w("Adwalking", "Error building geonames locations from json: " + e.getMessage());
                }
                locationData.setLatitude(latitude);

                Double longitude = null;
                try {
                    longitude = scrubDouble(geonamesJsonArray.getJSONObject(i).getString("lng"));
                } catch (JSONException e) {
                    Log.w("Adwalking", "Error building geonames locations from json: " + e.getMessage());
                }
                locationData.setLongitude(longitude);

                // Unlike the other fields, this catch takes any Exception, so a failure inside
                // scrubDouble leaves distance null, as does a missing "distance" key.
                Double distance = null;
                try {
                    distance = scrubDouble(geonamesJsonArray.getJSONObject(i).getString("distance"));
                } catch (Exception e) {
                    Log.w("Adwalking", "Error building geonames locations from json: " + e.getMessage());
                }
                locationData.setDistance(distance);

                // -1 marks an entry whose "feature" key is missing or cannot be read as an int.
                int locationType = -1;
                try {
                    locationType = geonamesJsonArray.getJSONObject(i).getInt("feature");
                } catch (JSONException e) {
                    Log.w("Adwalking", "Error building geonames locations from json: " + e.getMessage());
                }
                locationData.setPoiType(locationType);

                // Add locationData to locationDataList
                locationDataList.add(locationData);

            }

        }

    }

}
