/*
 * Fetches Stats for the key given as the first execute argument through StatsResource on a
 * background thread. onPostExecute then delivers them to the listener on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Stats;
import co.syvavel.resources.StatsResource;

public class GetDashboardStats extends AsyncTask<String, Void, Stats> {
    private OnGetDashboardStats listener;

    public interface OnGetDashboardStats {
        void onGetStats(Stats stats);
    }

    public GetDashboardStats(final OnGetDashboardStats listener) {
        this.listener = listener;
    }

    @Override
    protected Stats doInBackground(String... params) {
        return fetchStats(params);
    }

    protected Stats fetchStats(String... params) {
        StatsResource statsResource = new StatsResource();
        // Only params[0] is read, so execute needs at least one argument.
        return statsResource.getStats(params[0]);
    }

    @Override
    protected void onPostExecute(Stats stats) {
        notifyStatsReady(stats);
    }

    protected void notifyStatsReady(Stats stats) {
        this.listener.onGetStats(stats);
    }
}
