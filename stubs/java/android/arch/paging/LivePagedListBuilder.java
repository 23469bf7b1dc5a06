// Stand-in for android.arch.paging.LivePagedListBuilder: builds a LiveData whose PagedList is loaded off the main thread once it is observed.
package android.arch.paging;

import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.Executor;

public final class LivePagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;
    private Executor fetchExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        this.fetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        return new PagedListLiveData<>(dataSourceFactory, config, fetchExecutor);
    }

    /** Runs the first load when first observed and posts the list only once that page is in. */
    private static class PagedListLiveData<Key, Value> extends LiveData<PagedList<Value>> {
        private final DataSource.Factory<Key, Value> factory;
        private final PagedList.Config config;
        private final Executor executor;
        private boolean started;

        PagedListLiveData(DataSource.Factory<Key, Value> factory, PagedList.Config config, Executor executor) {
            this.factory = factory;
            this.config = config;
            this.executor = executor;
        }

        @Override
        protected void onActive() {
            // This loads only once per LiveData. The library builds a new list from a fresh data
            // source whenever the source is invalidated; this never reloads.
            if (started) {
                return;
            }
            started = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    loadInitial();
                }
            });
        }

        @SuppressWarnings("unchecked")
        private void loadInitial() {
            // Only PositionalDataSource factories work here, since other kinds fail this cast. The
            // library also accepts keyed sources.
            final PositionalDataSource<Value> source = (PositionalDataSource<Value>) factory.create();
            PositionalDataSource.LoadInitialParams params = new PositionalDataSource.LoadInitialParams(
                    0, config.initialLoadSizeHint, config.pageSize, config.enablePlaceholders);
            source.loadInitial(params, new PositionalDataSource.LoadInitialCallback<Value>() {
                @Override
                public void onResult(List<Value> data, int position, int totalCount) {
                    onResult(data, position);
                }

                @Override
                public void onResult(List<Value> data, int position) {
                    postValue(new PagedList<>(source, config, executor, data));
                }
            });
        }
    }
}
