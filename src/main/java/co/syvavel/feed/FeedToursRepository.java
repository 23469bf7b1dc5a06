/*
 * Fetches lists of tours from a remote web API and hands each result back through a fresh
 * MutableLiveData. Every loader builds its own OkHttp client with a HeaderInterceptor, a Retrofit
 * instance with a Gson converter and a Webservice proxy, enqueues one asynchronous call, and
 * returns the LiveData at once, before any data exists. The callback later sets the decoded
 * collection, sets null when the call fails, and sets nothing when the body is null. Paged queries
 * read their parameters from a string map keyed by the tag constants.
 */
package co.syvavel.feed;

import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedToursRepository extends BaseRepository {

    /**
     * Keys of the argument maps built by FeedToursViewModel; both classes must use the same
     * strings, or args.get returns null.
     */
    private static final String USER_ID_TAG = "userId";
    private static final String CATEGORY_ID_TAG = "categoryId";
    private static final String KEYWORD_TAG = "keyword";
    private static final String OFFSET_TAG = "offset";
    private static final String LIMIT_TAG = "limit";

    /**
     * Passes "0" as the published flag of the user-tours request; getMyTours passes "1", so both
     * hit the same endpoint with only that flag changed.
     */
    public MutableLiveData<List<Tour>> getPurchasedTours(String userId) {
        return loadUserTours(userId, "0");
    }

    public MutableLiveData<List<Tour>> getMyTours(String userId) {
        return loadUserTours(userId, "1");
    }

    protected MutableLiveData<List<Tour>> loadUserTours(String userId, String isPublished) {
        final MutableLiveData<List<Tour>> data = new MutableLiveData<>();

        // okHttpBuilder, retrofit and webservice are not declared in this class, so these
        // assignments replace base-class fields on every call, and each request gets a newly built
        // client.
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tourapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        webservice = retrofit.create(Webservice.class);
        // enqueue runs the request off the calling thread and, on Android, Retrofit delivers both
        // callbacks on the main thread, which is why setValue, a main-thread-only method, can be
        // called in them.
        webservice.getUserTours(userId, isPublished).enqueue(new Callback<Response<Tour>>() {
            @Override
            public void onResponse(Call<Response<Tour>> call, retrofit2.Response<Response<Tour>> response) {
                // Retrofit leaves body() null for a non-2xx response; then no value is set, so
                // observers keep waiting rather than receiving null or an empty list.
                if (response.body() != null) {
                    data.setValue(response.body().getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<Response<Tour>> call, Throwable t) {
                // After logging, null is set so observers can tell a failed call apart from one
                // still pending.
                Log.e("TOURAPP", t.getMessage());
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Same flow as loadUserTours, but the request is getFavouriteGuides with the given userId.
     */
    protected MutableLiveData<List<Tour>> loadFavouriteTours(String userId) {
        final MutableLiveData<List<Tour>> data = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tourapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        webservice = retrofit.create(Webservice.class);
        webservice.getFavouriteGuides(userId).enqueue(new Callback<Response<Tour>>() {
            @Override
            public void onResponse(Call<Response<Tour>> call, retrofit2.Response<Response<Tour>> response) {
                if (response.body() != null) {
                    data.setValue(response.body().getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<Response<Tour>> call, Throwable t) {
                Log.e("TOURAPP", t.getMessage());
                data.setValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<List<Tour>> getFollowersTours(String userId) {
        final MutableLiveData<List<Tour>> data = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tourapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        webservice = retrofit.create(Webservice.class);
        webservice.getFollowersTours(userId).enqueue(new Callback<Response<Tour>>() {
            @Override
            public void onResponse(Call<Response<Tour>> call, retrofit2.Response<Response<Tour>> response) {
                if (response.body() != null) {
                    data.setValue(response.body().getResponseCollection());
                }
            }

            // As in the user and favourite loaders, a failure is posted as null.
            @Override
            public void onFailure(Call<Response<Tour>> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<List<Tour>> getToursByCategory(HashMap<String, String> args) {
        final MutableLiveData<List<Tour>> data = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
            .baseUrl("https://api.tourapp.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build();
        webservice = retrofit.create(Webservice.class);
        // offset and limit are parsed from strings; a missing or non-numeric value throws
        // NumberFormatException here, before any request is sent. Example: {categoryId=7,
        // userId=u1, offset=40, limit=20} asks for up to 20 tours of category 7 starting at offset
        // 40.
        webservice.getGuidesByCategory(args.get(CATEGORY_ID_TAG), args.get(USER_ID_TAG),
                Integer.parseInt(args.get(OFFSET_TAG)), Integer.parseInt(args.get(LIMIT_TAG)))
            .enqueue(new Callback<Response<Tour>>() {
            @Override
            public void onResponse(Call<Response<Tour>> call, retrofit2.Response<Response<Tour>> response) {
                if (response.body() != null) {
                    data.setValue(response.body().getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<Response<Tour>> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<List<Tour>> getSearchTours(HashMap<String, String> args) {
        final MutableLiveData<List<Tour>> data = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
            .baseUrl("https://api.tourapp.example/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build();
        webservice = retrofit.create(Webservice.class);
        // Same argument rules as getToursByCategory, with the keyword taking the place of the
        // category id.
        webservice.getGuidesByKeyword(args.get(KEYWORD_TAG), args.get(USER_ID_TAG),
                Integer.parseInt(args.get(OFFSET_TAG)), Integer.parseInt(args.get(LIMIT_TAG)))
            .enqueue(new Callback<Response<Tour>>() {
            @Override
            public void onResponse(Call<Response<Tour>> call, retrofit2.Response<Response<Tour>> response) {
                if(response.body() != null) {
                    data.setValue(response.body().getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<Response<Tour>> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }
}
