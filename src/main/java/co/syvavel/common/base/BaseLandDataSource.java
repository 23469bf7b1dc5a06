/*
 * Adapts a blocking range loader to the Paging library's PositionalDataSource: subclasses
 * implement only loadRangeInternal, and both the first and the later loads go through it. A null
 * from a failed request becomes an empty list, which the paged list takes as the end of the data.
 * The Retrofit web service is built on first use and kept for the life of this source.
 */
package co.syvavel.common.base;

import android.arch.paging.PositionalDataSource;

import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Paged source of API rows: each page is the range of rows the subclass fetches, synchronously, on
 * the paged list's fetch thread.
 */
public abstract class BaseLandDataSource<T> extends PositionalDataSource<T> {

    private static final String API_URL = "https://api.app.example/api/";

    private Webservice webservice;

    /**
     * The rows from startPosition on, at most loadCount of them; null when the request fails.
     */
    public abstract List<T> loadRangeInternal(int startPosition, int loadCount);

    @Override
    public void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback) {
        // Reports the requested start position with no total count, so paging goes on until a page
        // comes back empty.
        callback.onResult(orEmpty(loadRangeInternal(params.requestedStartPosition, params.requestedLoadSize)), params.requestedStartPosition);
    }

    @Override
    public void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback) {
        callback.onResult(orEmpty(loadRangeInternal(params.startPosition, params.loadSize)));
    }

    /**
     * Ensures the callbacks never receive null.
     */
    private List<T> orEmpty(List<T> rows) {
        return rows != null ? rows : new ArrayList<T>();
    }

    protected Webservice getWebservice() {
        // Built once per source; a new source made after invalidation builds its own.
        // HeaderInterceptor adds the API headers to every call, and Gson turns the JSON bodies
        // into objects.
        if (webservice == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .build();
            webservice = new Retrofit.Builder()
                    .baseUrl(API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(Webservice.class);
        }
        return webservice;
    }
}
