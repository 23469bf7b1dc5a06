/*
 * Sends creator requests to the web service and hands each answer back through a LiveData made
 * fresh for that call. Every method builds a new HTTP client with the header interceptor and a new
 * Retrofit instance with a JSON converter, and stores them in the inherited okHttpBuilder,
 * retrofit and webservice fields. It then enqueues one call and returns the LiveData before the
 * answer comes. Inputs arrive as a string map keyed by the constants below, or as a user id. A
 * value is set only when the answer has a body, or, for the list and search calls, also when the
 * call fails.
 */
package co.syvavel.main.creators;

import android.arch.lifecycle.MutableLiveData;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Creators;
import co.syvavel.entities.Response;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreatorsRepository extends BaseRepository {

    /**
     * Map keys that callers of getCreators, getSearchCreators, saveFollowCreator and
     * saveUnfollowCreator must use; offSet and limit hold whole numbers as text.
     */
    private static final String CREATOR_ID_TAG = "creatorId";
    private static final String USER_ID_TAG = "userId";
    private static final String KEYWORD_TAG = "keyword";
    private static final String LAT_TAG = "lat";
    private static final String LONG_TAG = "long";
    private static final String OFFSET_TAG = "offSet";
    private static final String LIMIT_TAG = "limit";
    /**
     * Status that marks a follow or unfollow as confirmed, compared ignoring case.
     */
    private static final String CONFIRM_RESPONSE = "OK";

    public CreatorsRepository() {
    }

    public MutableLiveData<List<Creators>> getCreators(HashMap<String, String> params) {
        // Each caller gets its own LiveData holding only this request's answer, and it stays
        // without a value until a callback sets one.
        final MutableLiveData<List<Creators>> creatorsData = new MutableLiveData<>();

        // These assignments replace the inherited fields on every call, so the fields hold the
        // client of the latest request.
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();

        retrofit = new Retrofit.Builder().baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .build();

        webservice = retrofit.create(Webservice.class);
        // Integer.parseInt throws NumberFormatException if offSet or limit is missing or not a
        // whole number, before any request is sent; lat and long are passed on as text.
        Call<Response<Creators>> request = webservice.getCreatorsList(
                Integer.parseInt(params.get(OFFSET_TAG)), Integer.parseInt(params.get(LIMIT_TAG)), params.get(USER_ID_TAG), params.get(LAT_TAG), params.get(LONG_TAG));

        // enqueue runs the call off the calling thread, and on Android Retrofit delivers the
        // callbacks on the main thread, which setValue requires.
        request.enqueue(new Callback<Response<Creators>>() {
            @Override
            public void onResponse(Call<Response<Creators>> call, retrofit2.Response<Response<Creators>> response) {
                Response<Creators> creatorCollection = response.body();
                // An HTTP error gives a null body, and then no value is set, so observers see
                // nothing for this request.
                if (creatorCollection != null) {
                    creatorsData.setValue(creatorCollection.getResponseCollection());
                }
            }

            // A failed call posts null, which the list takes as no result.
            @Override
            public void onFailure(Call<Response<Creators>> call, Throwable t) {
                creatorsData.setValue(null);
            }
        });

        return creatorsData;
    }

    public MutableLiveData<List<Creators>> getSearchCreators(HashMap<String, String> params) {
        // Same client setup as getCreators, rebuilt on every call.
        final MutableLiveData<List<Creators>> creatorsData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();

        retrofit = new Retrofit.Builder().baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .build();

        webservice = retrofit.create(Webservice.class);
        // A search sends offset, limit, user id and keyword, with no coordinates.
        Call<Response<Creators>> request = webservice.getSearchCreatorsList(
                Integer.parseInt(params.get(OFFSET_TAG)), Integer.parseInt(params.get(LIMIT_TAG)), params.get(USER_ID_TAG), params.get(KEYWORD_TAG));

        request.enqueue(new Callback<Response<Creators>>() {
            @Override
            public void onResponse(Call<Response<Creators>> call, retrofit2.Response<Response<Creators>> response) {
                // Same handling as getCreators: a body sets the creator list, a failure sets null,
                // and an answer without a body sets nothing.
                Response<Creators> creatorCollection = response.body();
                if (creatorCollection != null) {
                    creatorsData.setValue(creatorCollection.getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<Response<Creators>> call, Throwable t) {
                creatorsData.setValue(null);
            }
        });

        return creatorsData;
    }

    /**
     * The Boolean says whether the server confirmed the follow.
     */
    public MutableLiveData<Boolean> saveFollowCreator(HashMap<String, String> params) {
        final MutableLiveData<Boolean> followData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();

        retrofit = new Retrofit.Builder().baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .build();

        webservice = retrofit.create(Webservice.class);
        // Sends the user id and creator id from the map; the answer is a plain status, not a list.
        Call<co.syvavel.entities.Response> request = webservice.saveFollowCreator(params.get(USER_ID_TAG), params.get(CREATOR_ID_TAG));

        request.enqueue(new Callback<co.syvavel.entities.Response>() {
            @Override
            public void onResponse(Call<co.syvavel.entities.Response> call, retrofit2.Response<co.syvavel.entities.Response> response) {
                co.syvavel.entities.Response responseCollection = response.body();
                if (responseCollection != null) {
                    // true only when the status is "OK" in any case, such as "ok"; any other
                    // status gives false, which CreatorsFragment's observer does not act on.
                    followData.setValue(responseCollection.getStatus().equalsIgnoreCase(CONFIRM_RESPONSE));
                }
            }

            // A failed call sets no value, so observers are not called for it.
            @Override
            public void onFailure(Call<co.syvavel.entities.Response> call, Throwable t) {
            }
        });

        return followData;
    }

    public MutableLiveData<Boolean> saveUnfollowCreator(HashMap<String, String> params) {
        final MutableLiveData<Boolean> followData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();

        retrofit = new Retrofit.Builder().baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .build();

        webservice = retrofit.create(Webservice.class);
        // Mirrors saveFollowCreator with the unfollow call: same keys and the same "OK" test.
        Call<co.syvavel.entities.Response> request = webservice.saveUnfollowCreator(params.get(USER_ID_TAG), params.get(CREATOR_ID_TAG));

        request.enqueue(new Callback<co.syvavel.entities.Response>() {
            @Override
            public void onResponse(Call<co.syvavel.entities.Response> call, retrofit2.Response<co.syvavel.entities.Response> response) {
                co.syvavel.entities.Response responseCollection = response.body();
                if (responseCollection != null) {
                    followData.setValue(responseCollection.getStatus().equalsIgnoreCase(CONFIRM_RESPONSE));
                }
            }

            @Override
            public void onFailure(Call<co.syvavel.entities.Response> call, Throwable t) {
            }
        });

        return followData;
    }

    /**
     * Takes only a user id. The creator list is set when a body arrives, and a failed call leaves
     * the value unset.
     */
    public MutableLiveData<List<Creators>> getFollowingCreators(String userId) {
        final MutableLiveData<List<Creators>> followingCreatorsData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();

        retrofit = new Retrofit.Builder().baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .build();

        webservice = retrofit.create(Webservice.class);
        Call<Response<Creators>> request = webservice.getFollowingCreatorsList(userId);

        request.enqueue(new Callback<Response<Creators>>() {
            @Override
            public void onResponse(Call<Response<Creators>> call, retrofit2.Response<Response<Creators>> response) {
                Response<Creators> creatorCollection = response.body();
                if (creatorCollection != null) {
                    followingCreatorsData.setValue(creatorCollection.getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<Response<Creators>> call, Throwable t) {
            }
        });

        return followingCreatorsData;
    }

    /**
     * Same as getFollowingCreators, but asks for the user's followers.
     */
    public MutableLiveData<List<Creators>> getFollowersCreators(String userId) {
        final MutableLiveData<List<Creators>> followersCreatorsData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();

        retrofit = new Retrofit.Builder().baseUrl("https://api.travelapp.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .build();

        webservice = retrofit.create(Webservice.class);
        Call<Response<Creators>> request = webservice.getFollowersCreatorsList(userId);

        request.enqueue(new Callback<Response<Creators>>() {
            @Override
            public void onResponse(Call<Response<Creators>> call, retrofit2.Response<Response<Creators>> response) {
                Response<Creators> creatorCollection = response.body();
                if (creatorCollection != null) {
                    followersCreatorsData.setValue(creatorCollection.getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<Response<Creators>> call, Throwable t) {
            }
        });

        return followersCreatorsData;
    }
}
