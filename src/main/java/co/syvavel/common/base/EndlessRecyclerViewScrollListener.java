/*
 * Turns scroll events into numbered onLoadMore calls, and keeps the last item count to tell when a
 * requested page has actually added rows. It works only with a LinearLayoutManager, and the caller
 * appends the new rows to the adapter itself. Call resetState whenever the data is replaced.
 */
package co.syvavel.common.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the user scrolls near the end of a list. Pages are counted from 0
 * (the first page the caller loads itself); the counter goes up by one per onLoadMore, and a new
 * request waits until the previous one has added rows.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows may be left below the last visible one before the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so no request fires until the caller's first page has arrived and the item
     * count has grown.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list was cleared without resetState: count from the first page again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first page; a list that shrank but still has rows may
            // ask for more at once.
            loading = totalItemCount == 0;
        }

        // The page asked for has arrived. A page that adds no rows keeps loading on, so an empty
        // page ends the paging.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Example with the threshold of 5 and 20 rows: last visible position 15 gives 15 + 5 = 20,
        // not above 20, so nothing happens; at 16, 21 > 20, and page 1 is asked for.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            // totalItemsCount tells the caller how many rows it already has, for use as an offset.
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Starts counting from the first page again, e.g. after the list was cleared for a new query.
     */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
