/*
 * Loads the tour list for the user id given as the first execute argument, using
 * TourResource.getAllUserTours on a background thread. onPostExecute hands the list to the
 * listener on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Tour;
import co.syvavel.resources.TourResource;

import java.util.List;

public class GetAllUserTours extends AsyncTask<String, Void, List<Tour>> {
    private OnGetTours listener;

    public interface OnGetTours {
        void onGetToursReady(List<Tour> tourList);
    }

    public GetAllUserTours(final OnGetTours listener) {
        this.listener = listener;
    }

    @Override
    protected List<Tour> doInBackground(String... params) {
        return fetchAllUserTours(params);
    }

    protected List<Tour> fetchAllUserTours(String... params) {
        TourResource tourResource = new TourResource();
        // Arguments after params[0] are ignored, and the list from the resource is passed on as
        // returned.
        return tourResource.getAllUserTours(params[0]);
    }

    @Override
    protected void onPostExecute(List<Tour> tourList) {
        notifyToursReady(tourList);
    }

    protected void notifyToursReady(List<Tour> tourList) {
        this.listener.onGetToursReady(tourList);
    }

}
