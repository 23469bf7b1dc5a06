/*
 * Holds the HTTP client builder, Retrofit instance and web service for subclass calls to fill in;
 * nothing here creates or shares them.
 */
package co.syvavel.common.base;

import co.syvavel.connections.Webservice;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Base of the repositories: each call builds its own client, Retrofit and web service into these.
 */
public class BaseRepository {

    protected OkHttpClient.Builder okHttpBuilder;
    protected Retrofit retrofit;
    protected Webservice webservice;
}
