/*
 * Recomputes a tour's distance off the main thread: calculateDistance asks TourResource for the
 * distance, writes it onto the tour as a string and saves the tour. onPostExecute then tells the
 * listener on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Tour;
import co.syvavel.resources.TourResource;

public class CalculateTourDistance extends AsyncTask<Tour, Void, Void> {
    private OnGetTourDistance listener;

    public interface OnGetTourDistance {
        void onDistanceReady();
    }

    public CalculateTourDistance(final OnGetTourDistance listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Tour... params) {
        return calculateDistance(params);
    }

    protected Void calculateDistance(Tour... tours) {
        TourResource tourResource = new TourResource();

        // Only tours[0] is used, and any extra tours passed to execute are ignored.
        String sDistance = String.valueOf(tourResource.recalculateTourDistance(tours[0], null));
        tours[0].setDistance(sDistance);

        tourResource.updateTour(tours[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyDistanceReady(aVoid);
    }

    protected void notifyDistanceReady(Void aVoid) {
        this.listener.onDistanceReady();
    }
}
