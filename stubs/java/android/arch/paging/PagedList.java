// Stand-in for android.arch.paging.PagedList: a list that grows a page at a time from a PositionalDataSource when rows near its end are asked for.
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    /** Told on the main thread when a loaded page has been appended. */
    abstract static class Callback {
        abstract void onInserted(int position, int count);
    }

    private final PositionalDataSource<T> dataSource;
    private final Config config;
    private final Executor fetchExecutor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<T> items = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private boolean loading;
    private boolean endReached;

    PagedList(PositionalDataSource<T> dataSource, Config config, Executor fetchExecutor, List<T> initialItems) {
        this.dataSource = dataSource;
        this.config = config;
        this.fetchExecutor = fetchExecutor;
        if (initialItems != null) {
            items.addAll(initialItems);
        }
        endReached = items.isEmpty();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Starts loading the next page when index is within the prefetch distance of the end. */
    public void loadAround(int index) {
        // This only appends after the last row. The library also loads before the first row and
        // fills placeholders, which this list never holds.
        if (loading || endReached || index < items.size() - config.prefetchDistance) {
            return;
        }
        loading = true;
        final PositionalDataSource.LoadRangeParams params =
                new PositionalDataSource.LoadRangeParams(items.size(), config.pageSize);
        fetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.loadRange(params, new PositionalDataSource.LoadRangeCallback<T>() {
                    @Override
                    public void onResult(final List<T> data) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                append(data);
                            }
                        });
                    }
                });
            }
        });
    }

    private void append(List<T> data) {
        loading = false;
        if (data == null || data.isEmpty()) {
            endReached = true;
            return;
        }
        int position = items.size();
        items.addAll(data);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onInserted(position, data.size());
        }
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public static class Config {
        final int pageSize;
        final int prefetchDistance;
        /**
         * This is passed to the data source but never changes this list, which, unlike the
         * library's, holds no null placeholders.
         */
        final boolean enablePlaceholders;
        final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;
            private boolean enablePlaceholders = true;
            private int initialLoadSizeHint = -1;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            /** Unset values default to one page of prefetch and three pages for the first load. */
            public Config build() {
                // Unlike the library, a page size below one is not rejected here. The library's
                // build() throws IllegalArgumentException for it.
                int prefetch = prefetchDistance < 0 ? pageSize : prefetchDistance;
                int initial = initialLoadSizeHint < 0 ? pageSize * 3 : initialLoadSizeHint;
                return new Config(pageSize, prefetch, enablePlaceholders, initial);
            }
        }
    }
}
