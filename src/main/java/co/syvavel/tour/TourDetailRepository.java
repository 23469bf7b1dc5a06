/*
 * Fetches tour detail data from the REST API with Retrofit and hands each result back through a
 * new MutableLiveData. Each method builds its own OkHttpClient with a HeaderInterceptor, a
 * Retrofit instance with Gson conversion and a Webservice proxy. Doing so overwrites the retrofit
 * and webservice fields inherited from BaseRepository, and getTour also overwrites okHttpBuilder.
 * Calls are enqueued asynchronously, so every method returns an empty LiveData at once and sets
 * its value later from the callback. A failed call or a null body leaves the value unset.
 */
package co.syvavel.tour;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.ArrayMap;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;
import co.syvavel.entities.User;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TourDetailRepository extends BaseRepository {
    public MutableLiveData<Boolean> unfollow(String tourId, String userId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = builder.build();

        // Retrofit requires the base URL to end with a slash, and the relative paths declared on
        // Webservice resolve against it.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        webservice = retrofit.create(Webservice.class);
        // On Android, Retrofit runs enqueue callbacks on the main thread, which is why setValue
        // works here rather than postValue.
        webservice.unfollowTour(tourId, userId).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (response.body() != null) {
                    // Emits true for a status of OK in any letter case, for example "ok", and
                    // false for any other status.
                    result.setValue(response.body().getStatus().equalsIgnoreCase("OK"));
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {

            }
        });
        return result;
    }

    public MutableLiveData<User> getUser(String userId) {
        MutableLiveData<User> result = new MutableLiveData<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // The request body is the JSON object {"uid": userId}, sent as UTF-8 JSON rather than as a
        // path or query parameter.
        Map<String,String> params = new ArrayMap<>();
        params.put("uid", userId);
        RequestBody body =
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        (new JSONObject(params)).toString());

        webservice = retrofit.create(Webservice.class);
        webservice.getUserInfo(body).enqueue(new Callback<Response<User>>() {
            @Override
            public void onResponse(Call<Response<User>> call, retrofit2.Response<Response<User>> response) {
                if (response.body() != null) {
                    // Takes the first element of the response collection as the user.
                    result.setValue(response.body().getResponseCollection().get(0));
                }
            }

            @Override
            public void onFailure(Call<Response<User>> call, Throwable t) {

            }
        });

        return result;
    }


    public MutableLiveData<Tour> getTour(String tourId) {
        MutableLiveData<Tour> result = new MutableLiveData<>();

        // Unlike the other two methods, this one stores the builder in the inherited okHttpBuilder
        // field.
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        webservice = retrofit.create(Webservice.class);
        webservice.getSingleTour(tourId).enqueue(new Callback<Response<Tour>>() {
            @Override
            public void onResponse(Call<Response<Tour>> call, retrofit2.Response<Response<Tour>> response) {
                if (response.body() != null) {
                    result.setValue(response.body().getResponseCollection().get(0));
                }
            }

            @Override
            public void onFailure(Call<Response<Tour>> call, Throwable t) {

            }
        });

        return result;
    }
}
