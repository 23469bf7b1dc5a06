package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.resources.TourResource;

/**
 * Adds or removes a favourite depending on the flag given at construction, and reports the Boolean
 * outcome.
 */
public class SetFavourite extends AsyncTask<String, Void, Boolean> {
    private OnFavouriteSet listener;
    private Boolean fave;

    public interface OnFavouriteSet {
        void onFavouriteSet(Boolean fave);
    }

    /**
     * fave must not be null, because it is unboxed in setFavourite.
     */
    public SetFavourite(final OnFavouriteSet listener, Boolean fave) {
        this.listener = listener;
        this.fave = fave;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return setFavourite(params);
    }

    protected Boolean setFavourite(String... params) {
        Boolean setFave;
        TourResource tourResource = new TourResource();

        // Callers pass the tour id, then the user id; both calls take the user id first.
        if (fave)
            setFave = tourResource.setTourFavourite(params[1], params[0]);
        else
            setFave = tourResource.deleteTourFavourite(params[1], params[0]);

        return setFave;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        notifyFavouriteSet(aBoolean);
    }

    protected void notifyFavouriteSet(Boolean aBoolean) {
        this.listener.onFavouriteSet(aBoolean);
    }
}
