/*
 * Sends authentication and account requests to the web service: login, recovery email, user lookup
 * by token, password update and user loading by id. Each method builds a new OkHttp client with
 * HeaderInterceptor, a Gson-backed Retrofit on the same base url, and a JSON body from a small
 * map. It stores the builder, the Retrofit instance and the Webservice in fields inherited from
 * BaseRepository, enqueues the call and returns a new MutableLiveData at once. The parsed body
 * arrives later, when Retrofit's callback runs on the Android main thread, so callers must observe
 * the LiveData rather than read it immediately.
 */
package co.syvavel.login;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Response;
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

public class LoginRepository extends BaseRepository {




    /**
     * Posts the email and password as JSON. The LiveData later holds the parsed Response<User>, or
     * null when the request fails or has no body, so observers must handle null.
     */
    protected MutableLiveData<Response<User>> loginUser(String email, String password) {
        MutableLiveData<Response<User>> liveData = new MutableLiveData<>();

        // Every method overwrites the inherited okHttpBuilder, retrofit and webservice fields, so
        // they always describe the most recent request.
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = okHttpBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("email", email);
        jsonParams.put("password", password);


        // JSONObject serialises the map into a single object, for example
        // {"email":"…","password":"…"}, and the body is sent with a UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        webservice = retrofit.create(Webservice.class);
        Call<Response<User>> call = webservice.login(requestBody);
        call.enqueue(new Callback<Response<User>>() {
            @Override
            public void onResponse(final Call<Response<User>> call, final retrofit2.Response<Response<User>> response) {
                // body() is null for an unsuccessful HTTP status, so observers see the same null
                // as in the failure case.
                liveData.setValue(response.body());
            }

            @Override
            public void onFailure(final Call<Response<User>> call, final Throwable t) {
                // Setting null makes sure observers are notified on a failed request;
                // LoginFragment then re-enables its form and shows the generic error.
                liveData.setValue(null);
            }
        });
        return liveData;

    }

    /**
     * Receives the LiveData holding the typed email and reads its current value once, at call
     * time. Later changes to it are not sent.
     */
    protected MutableLiveData<Response> requestEmailRecovery(MutableLiveData<String> emailFromInput) {
        MutableLiveData<Response> liveData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = okHttpBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        //Construct the body using the form fields
        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("email", emailFromInput.getValue());

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        webservice = retrofit.create(Webservice.class);
        Call<Response> call = webservice.recoverEmail(requestBody);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(final Call<Response> call, final retrofit2.Response<Response> response) {

                liveData.setValue(response.body());

            }

            // On failure the LiveData is never set, so observers receive no value at all.
            @Override
            public void onFailure(final Call<Response> call, final Throwable t) {

            }
        });

        return liveData;

    }


    /**
     * Finds a user by token: the token is sent under the uid key, together with searchtype
     * "token".
     */
    protected MutableLiveData<Response<User>> recoverUserByToken(String userToken) {
        MutableLiveData<Response<User>> liveData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = okHttpBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("uid", userToken);
        jsonParams.put("searchtype", "token");


        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        webservice = retrofit.create(Webservice.class);
        Call<Response<User>> call = webservice.recoverUserWithToken(requestBody);
        call.enqueue(new Callback<Response<User>>() {
            @Override
            public void onResponse(final Call<Response<User>> call, final retrofit2.Response<Response<User>> response) {
                liveData.setValue(response.body());
            }

            @Override
            public void onFailure(final Call<Response<User>> call, final Throwable t) {
                // Only logs the failure; the returned LiveData keeps no value.
                Log.e("Recover User", "API Call Failed");
                Log.e("Recovery User", t.getMessage());

            }
        });
        return liveData;
    }

    /**
     * The token goes to updatePassword as a separate argument, and the JSON body carries only the
     * new password.
     */
    public MutableLiveData<Response> saveNewPassword(String userToken, String newPassword) {
        MutableLiveData<Response> liveData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = okHttpBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("password", newPassword);


        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        webservice = retrofit.create(Webservice.class);
        Call<Response> call = webservice.updatePassword(userToken, requestBody);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(final Call<Response> call, final retrofit2.Response<Response> response) {
                liveData.setValue(response.body());
            }

            @Override
            public void onFailure(final Call<Response> call, final Throwable t) {
                // Failure is only logged; observers get no value.
                Log.e("Update PW", t.getMessage());
            }
        });
        return liveData;
    }

    /**
     * Sends the token as uid without a searchtype, unlike recoverUserByToken, and calls
     * getDataUserWithId.
     */
    protected MutableLiveData<Response<User>> loadUserById(String userToken) {
        MutableLiveData<Response<User>> liveData = new MutableLiveData<>();

        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient client = okHttpBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.app.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("uid", userToken);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());



        webservice = retrofit.create(Webservice.class);
        Call<Response<User>> call = webservice.getDataUserWithId(requestBody);
        call.enqueue(new Callback<Response<User>>() {
            @Override
            public void onResponse(final Call<Response<User>> call, final retrofit2.Response<Response<User>> response) {
                liveData.setValue(response.body());
            }

            // Failure leaves the returned LiveData unset.
            @Override
            public void onFailure(final Call<Response<User>> call, final Throwable t) {

            }
        });
        return liveData;
    }
}
