/*
 * Fetches a tour list in one of three ways, chosen by the TourSearchType fixed at construction.
 * The query runs in doInBackground and the list reaches the listener from onPostExecute on the
 * main thread. What the execute arguments mean depends on that type.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Tour;
import co.syvavel.resources.TourResource;

import java.util.List;

public class GetTours extends AsyncTask<String, Void, List<Tour>> {
    private OnGetTours listener;
    private TourSearchType searchType;

    public enum TourSearchType {
        User,
        Category,
        Keyword
    }

    public interface OnGetTours {
        void onGetToursReady(List<Tour> tourList);
    }

    public GetTours(final OnGetTours listener, final TourSearchType searchType) {
        this.listener = listener;
        this.searchType = searchType;
    }

    @Override
    protected List<Tour> doInBackground(String... params) {
        return fetchTours(params);
    }

    protected List<Tour> fetchTours(String... params) {
        TourResource tourResource = new TourResource();
        List<Tour> tourList;

        // User reads only params[0], and Keyword passes params[0] and params[1] to searchTours.
        // Any other type, Category or null, parses both arguments as integers, so execute("3",
        // "10") calls getTours(3, 10), while a non-numeric string throws NumberFormatException.
        if (searchType == TourSearchType.User)
            tourList = tourResource.getAllUserTours(params[0]);
        else if (searchType == TourSearchType.Keyword)
            tourList = tourResource.searchTours(params[0], params[1]);
        else
            tourList = tourResource.getTours(Integer.valueOf(params[0]), Integer.valueOf(params[1]));

        return tourList;
    }

    @Override
    protected void onPostExecute(List<Tour> tourList) {
        notifyToursReady(tourList);
    }

    protected void notifyToursReady(List<Tour> tourList) {
        this.listener.onGetToursReady(tourList);
    }
}
