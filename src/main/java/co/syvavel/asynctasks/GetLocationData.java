/*
 * Fetches LocationData for an Integer key, the first execute argument, from LocationDataResource
 * on a background thread. onPostExecute passes it to the listener on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.LocationData;
import co.syvavel.resources.LocationDataResource;

public class GetLocationData extends AsyncTask<Integer, Void, LocationData> {
    private OnGetLocationData listener;

    public interface OnGetLocationData {
        void onGetLocationData(LocationData locationData);
    }

    public GetLocationData(final OnGetLocationData listener) {
        this.listener = listener;
    }

    @Override
    protected LocationData doInBackground(Integer... params) {
        return fetchLocationData(params);
    }

    protected LocationData fetchLocationData(Integer... params) {
        LocationDataResource locationDataResource = new LocationDataResource();
        // Unlike the string-keyed tasks alongside it, this task takes Integer arguments to
        // execute. Only the first one is used.
        return locationDataResource.getLocationData(params[0]);
    }

    @Override
    protected void onPostExecute(LocationData locationData) {
        notifyLocationDataReady(locationData);
    }

    protected void notifyLocationDataReady(LocationData locationData) {
        this.listener.onGetLocationData(locationData);
    }
}
