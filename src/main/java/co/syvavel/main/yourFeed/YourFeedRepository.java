/*
 * Fetches tours from the users a given follower follows. getTours builds an OkHttp client with
 * HeaderInterceptor, a Retrofit instance with a Gson converter, and the Webservice proxy. It then
 * enqueues getFollowersTours and returns a LiveData that is filled only later, when a response
 * with a body arrives.
 */
package co.syvavel.main.yourFeed;

import android.arch.lifecycle.MutableLiveData;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class YourFeedRepository extends BaseRepository
{
    public YourFeedRepository() {}

    public MutableLiveData<List<Tour>> getTours(String idFollower)
    {
        final MutableLiveData<List<Tour>> data = new MutableLiveData<>();
        // okHttpBuilder, retrofit and webservice are BaseRepository fields; every call rebuilds
        // all three and replaces whatever an earlier call set.
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app-backend.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        webservice = retrofit.create(Webservice.class);

        // enqueue returns at once; Retrofit on Android delivers callbacks on the main thread,
        // which is why setValue can be used instead of postValue.
        webservice.getFollowersTours(idFollower).enqueue(new Callback<Response<Tour>>()
        {
            @Override
            public void onResponse(Call<Response<Tour>> call, retrofit2.Response<Response<Tour>> response)
            {
                // A response without a body, such as an HTTP error, leaves the LiveData with no
                // value.
                if(response.body() != null)
                {
                    data.setValue(response.body().getResponseCollection());
                }
            }

            // Nothing is emitted on failure, so observers never receive a list for this request.
            @Override
            public void onFailure(Call<Response<Tour>> call, Throwable t)
            {

            }
        });

        // The returned LiveData starts empty, so callers must observe it rather than read it
        // straight away.
        return data;
    }
}
