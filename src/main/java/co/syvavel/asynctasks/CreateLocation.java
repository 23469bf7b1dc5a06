/*
 * Saves a location off the main thread and reports its id. createOrEditLocation creates the
 * location when it has no id, or edits it when it has one. onPostExecute then passes the resulting
 * id to the listener on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.LocationData;
import co.syvavel.entities.Tour;
import co.syvavel.resources.LocationDataResource;
import co.syvavel.resources.TourResource;

public class CreateLocation extends AsyncTask<LocationData, Void, String> {
    private OnCreateLocation listener;
    private Tour tour;

    public interface OnCreateLocation {
        void onLocationCreated(String id);
    }

    public CreateLocation(final OnCreateLocation listener, final Tour tour) {
        this.listener = listener;
        this.tour = tour;
    }

    @Override
    protected String doInBackground(LocationData... params) {
        return createOrEditLocation(params);
    }

    protected String createOrEditLocation(LocationData... params) {
        String id;
        LocationDataResource locationDataResource = new LocationDataResource();

        // An empty id marks a new location, and the id returned by createLocation is then added to
        // the tour's locations. The tour given to the constructor is read only on this path.
        if (params[0].getId().equalsIgnoreCase("")) {
            id = locationDataResource.createLocation(params[0]);
            TourResource tourResource = new TourResource();
            tourResource.addTourLocation(tour.getId(), id);
        }
        else {
            boolean edit = locationDataResource.editLocation(params[0]);

            if (edit) {
                id = params[0].getId();
            } else {
                // "-1" tells the listener that the edit failed, in place of an id.
                id = "-1";
            }
        }

        return id;
    }

    @Override
    protected void onPostExecute(String s) {
        notifyLocationCreated(s);
    }

    protected void notifyLocationCreated(String s) {
        this.listener.onLocationCreated(s);
    }
}
