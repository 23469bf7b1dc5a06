/*
 * Loads a list of favourite tours for the first execute argument from TourResource on a background
 * thread. onPostExecute passes the list to onGetFavouritesReady on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Tour;
import co.syvavel.resources.TourResource;

import java.util.List;

public class GetFavourites extends AsyncTask<String, Void, List<Tour>> {
    private OnGetFavourites listener;

    public interface OnGetFavourites {
        void onGetFavouritesReady(List<Tour> tours);
    }

    public GetFavourites(final OnGetFavourites listener) {
        this.listener = listener;
    }

    @Override
    protected List<Tour> doInBackground(String... params) {
        return fetchFavourites(params);
    }

    protected List<Tour> fetchFavourites(String... params) {
        TourResource tourResource = new TourResource();
        // Only params[0] is read, and the listener receives the list exactly as the resource
        // returns it.
        return tourResource.getFavourites(params[0]);
    }

    @Override
    protected void onPostExecute(List<Tour> tours) {
        notifyFavouritesReady(tours);
    }

    protected void notifyFavouritesReady(List<Tour> tourList) {
        this.listener.onGetFavouritesReady(tourList);
    }
}
