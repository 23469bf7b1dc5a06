/*
 * Loads a single tour by the string id given first to execute, using TourResource on a background
 * thread. The tour goes to onGetTourReady on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Tour;
import co.syvavel.resources.TourResource;

public class GetTour extends AsyncTask<String, Void, Tour> {
    private OnGetTour listener;

    public interface OnGetTour {
        void onGetTourReady(Tour tour);
    }

    public GetTour(final OnGetTour listener) {
        this.listener = listener;
    }

    @Override
    protected Tour doInBackground(String... params) {
        return fetchTour(params);
    }

    protected Tour fetchTour(String... params) {
        TourResource tourResource = new TourResource();
        // Only params[0] is read, and any other arguments are ignored.
        return tourResource.getTour(params[0]);
    }

    @Override
    protected void onPostExecute(Tour tour) {
        notifyTourReady(tour);
    }

    protected void notifyTourReady(Tour tour) {
        this.listener.onGetTourReady(tour);
    }
}
