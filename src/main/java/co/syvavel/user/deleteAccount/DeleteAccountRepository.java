package co.syvavel.user.deleteAccount;

import android.arch.lifecycle.MutableLiveData;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Response;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the delete-account request and exposes its outcome as LiveData.
 */
public class DeleteAccountRepository extends BaseRepository {

    // Constantes
    private static final String CONFIRM_RESPONSE = "OK";

    // Peticion de eliminar cuenta
    public MutableLiveData<Boolean> deleteAccount(String userId){
        // A new LiveData for each call. It gets a value when a response arrives or the call fails.
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();

        // Interceptor de token
        okHttpBuilder = new OkHttpClient.Builder();
        // The request goes through HeaderInterceptor. The client and Retrofit are rebuilt on every
        // call.
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient cliente = okHttpBuilder.build();

        // Creacion de la cadena Retrofir
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.guidebook.example/api/")
                .client(cliente)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Creacion del endpoint
        webservice = retrofit.create(Webservice.class);

        // userId is passed to Webservice.deleteAccount as given.
        Call<Response> response = webservice.deleteAccount(userId);
        response.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response res = response.body();
                // Success is a status equal to "OK" ignoring case. Any other status, no status or no body posts false.
                Boolean success = res != null && CONFIRM_RESPONSE.equalsIgnoreCase(res.getStatus());
                liveData.setValue(success);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                liveData.setValue(false);
            }
        });

        return liveData;
    }
}
