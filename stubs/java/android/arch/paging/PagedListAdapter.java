// Stand-in for android.arch.paging.PagedListAdapter: a RecyclerView adapter over a PagedList that asks for more pages as rows are read.
package android.arch.paging;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> diffCallback;
    private PagedList<T> currentList;
    private final PagedList.Callback pageCallback = new PagedList.Callback() {
        @Override
        void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    /** Shows the new list; rows of a replaced list are compared with the diff callback. */
    public void submitList(PagedList<T> pagedList) {
        if (pagedList == currentList) {
            return;
        }
        PagedList<T> previous = currentList;
        if (previous != null) {
            previous.removeCallback(pageCallback);
        }
        currentList = pagedList;
        if (pagedList != null) {
            pagedList.addCallback(pageCallback);
        }
        if (previous == null) {
            notifyItemRangeInserted(0, pagedList.size());
        } else if (pagedList == null) {
            notifyItemRangeRemoved(0, previous.size());
        } else {
            final List<T> oldItems = new ArrayList<>(previous);
            final List<T> newItems = new ArrayList<>(pagedList);
            // The diff runs on the calling thread here. The library computes it on a background
            // thread and applies it later.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    return diffCallback.areItemsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    return diffCallback.areContentsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
                }
            }).dispatchUpdatesTo(this);
        }
    }

    public PagedList<T> getCurrentList() {
        return currentList;
    }

    /** Reading a row near the end of the loaded rows starts loading the next page. */
    protected T getItem(int position) {
        currentList.loadAround(position);
        return currentList.get(position);
    }

    @Override
    public int getItemCount() {
        return currentList == null ? 0 : currentList.size();
    }
}
