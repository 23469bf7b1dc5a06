/*
 * Fetches category lists, place information and trending items over HTTP and returns each result
 * as LiveData. Every method builds a fresh OkHttp client and Retrofit instance, overwriting the
 * builder, retrofit and webservice fields inherited from BaseRepository. It then enqueues one
 * asynchronous call and at once returns a new MutableLiveData that is still empty. The value is
 * set later from the response callback, and only when the response has a body; failures leave it
 * without a value. Callers such as MenuCategoryViewModel observe the returned object.
 */
package co.syvavel.feed.MenuCategory;

import android.arch.lifecycle.MutableLiveData;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Category;
import co.syvavel.entities.Locality;
import co.syvavel.entities.Response;
import co.syvavel.entities.Trending;
import co.syvavel.resources.TourResource;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MenuCategoryRepository extends BaseRepository {

    /**
     * Supplies the Places key used by getLocality.
     */
    private TourResource res = new TourResource();

    /**
     * For example getNumberCategory(3, 1) requests the children of parent 3 for tour type 1; every
     * call issues its own request and returns its own LiveData.
     */
    public MutableLiveData<List<Category>> getNumberCategory (int parentId, int tourType) {
        MutableLiveData<List<Category>> mutableLiveData = new MutableLiveData<>();
        okHttpBuilder = new OkHttpClient.Builder();
        // The header interceptor is applied to every request made through this client.
        okHttpBuilder.addInterceptor(new HeaderInterceptor());

        OkHttpClient client = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        webservice = retrofit.create(Webservice.class);
        // Both values are passed to the category endpoint declared in Webservice.
        Call<Response<Category>> call = webservice.getCategoryList(parentId, tourType);
        call.enqueue(new Callback<Response<Category>>() {
            @Override
            public void onResponse(Call<Response<Category>> call, retrofit2.Response<Response<Category>> response) {
                // setValue is allowed here because Retrofit on Android runs callbacks on the main
                // thread; a null body, as with a non-success status, leaves the LiveData unset.
                if(response.body() != null) {
                    List<Category> categories = response.body().getResponseCollection();
                    mutableLiveData.setValue(categories);
                }
            }

            // Failures are not reported, so observers get neither a value nor an error.
            @Override
            public void onFailure(Call<Response<Category>> call, Throwable t) {
            }
        });
        return mutableLiveData;
    }

    /**
     * Asks the Places find-place-from-text endpoint about a free-text location.
     */
    public MutableLiveData<Locality> getLocality (String tourLocation) {
        MutableLiveData<Locality> mutableLiveData = new MutableLiveData<>();
        // Unlike the other two methods, this client has no header interceptor; the request carries
        // only its query parameters.
        okHttpBuilder = new OkHttpClient.Builder();

        OkHttpClient client = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://maps.googleapis.com/maps/api/place/findplacefromtext/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        webservice = retrofit.create(Webservice.class);
        // The input is sent as a text query and only the photos field is requested, with the key
        // from TourResource.
        Call<Locality> call = webservice.getLocalityData(tourLocation, "textquery", "photos",
                res.getGoogleApiKey());
        call.enqueue(new Callback<Locality>() {
            @Override
            public void onResponse(Call<Locality> call, retrofit2.Response<Locality> response) {
                if(response.body() != null) {
                    Locality locality = response.body();
                    mutableLiveData.setValue(locality);
                }
            }

            @Override
            public void onFailure(Call<Locality> call, Throwable t) {

            }
        });
        return mutableLiveData;
    }

    /**
     * Same pattern as getNumberCategory, without parameters, for the trending list.
     */
    public MutableLiveData<List<Trending>> getTrendingData () {
        MutableLiveData<List<Trending>> mutableLiveData = new MutableLiveData<>();
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());

        OkHttpClient client = okHttpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        webservice = retrofit.create(Webservice.class);
        Call<Response<Trending>> call = webservice.getTrendingList();
        call.enqueue(new Callback<Response<Trending>>() {
            @Override
            public void onResponse(Call<Response<Trending>> call, retrofit2.Response<Response<Trending>> response) {
                if(response.body() != null) {
                    List<Trending>  trending = response.body().getResponseCollection();
                    mutableLiveData.setValue(trending);
                }
            }

            @Override
            public void onFailure(Call<Response<Trending>> call, Throwable t) {
            }
        });
        return mutableLiveData;
    }
}
