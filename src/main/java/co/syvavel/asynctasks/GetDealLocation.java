/*
 * Fetches one Deal by the string passed as the first execute argument, using DealResource in the
 * background. The Deal goes to the listener's onGetDealListCompleted on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Deal;
import co.syvavel.resources.DealResource;

public class GetDealLocation extends AsyncTask<String, Void, Deal> {

    private OnGetDealList listener;

    public interface OnGetDealList {
        void onGetDealListCompleted(Deal deal);
    }

    public GetDealLocation(final OnGetDealList listener) {
        this.listener = listener;
    }

    @Override
    protected Deal doInBackground(String... params) {
        return fetchDeal(params);
    }

    protected Deal fetchDeal(String... params) {
        DealResource dealResource = new DealResource();
        // execute needs at least one argument, and params[0] is the only one read.
        return dealResource.getDeal(params[0]);
    }

    @Override
    protected void onPostExecute(Deal deal) {
        notifyDealReady(deal);
    }

    protected void notifyDealReady(Deal deal) {
        this.listener.onGetDealListCompleted(deal);
    }
}
