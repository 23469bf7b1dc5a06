/*
 * Sends a guide report to the web service and exposes the outcome as LiveData. Each call builds
 * its own OkHttp client with the header interceptor and a Retrofit instance with a Gson converter.
 * It then copies five named values from the caller's map into a JSON body and posts it
 * asynchronously. The returned LiveData starts with no value and receives true or false when the
 * server replies.
 */
package co.syvavel.tour.reportGuides;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.ArrayMap;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.Response;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReportGuideRepository extends BaseRepository {

    // Constantes
    private static final String RESULT_RESPONSE = "OK";

    // Constantes Parametros
    private static final String TOUR_ID_TAG = "tourid";
    private static final String USER_ID_TAG = "userid";
    private static final String USERNAME_TAG = "username";
    private static final String EMAIL_TAG = "email";
    private static final String REASON_TAG = "reason";

    // Peticion de reporte de guia
    protected MutableLiveData<Boolean> requestReportGuide(HashMap<String, String> paramsReportGuideHashMap){
        // A new LiveData for each request, so the view model's switchMap can drop an older
        // request's result in favour of the newest.
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        
        // Interceptor de token
        okHttpBuilder = new OkHttpClient.Builder();
        // Every request made through this client goes through HeaderInterceptor.
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient cliente = okHttpBuilder.build();
        
        // Creacion de la cadena Retrofir
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.guidebook.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(cliente)
                .build();
        
        // Parametros del cuerpo JSON
        Map<String, String> jsonParams = new ArrayMap<>();
        // Only these five keys reach the server and any other map entries are ignored; the keys
        // must match the ones the view model writes.
        jsonParams.put(TOUR_ID_TAG, paramsReportGuideHashMap.get(TOUR_ID_TAG));
        jsonParams.put(USER_ID_TAG, paramsReportGuideHashMap.get(USER_ID_TAG));
        jsonParams.put(USERNAME_TAG, paramsReportGuideHashMap.get(USERNAME_TAG));
        jsonParams.put(EMAIL_TAG, paramsReportGuideHashMap.get(EMAIL_TAG));
        jsonParams.put(REASON_TAG, paramsReportGuideHashMap.get(REASON_TAG));

        // The body is the map serialized as a single JSON object, sent with a UTF-8 JSON content
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());

        // Creacion del endpoint
        webservice = retrofit.create(Webservice.class);

        Call<Response> response = webservice.reportGuide(body);
        // enqueue returns at once and the callback runs later; on Android, Retrofit delivers it on
        // the main thread, which setValue requires.
        response.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response res = response.body();
                // Success is a status equal to "OK" ignoring case, so "ok" counts too. Any other
                // status, or no body or status, posts false.
                Boolean success = res != null && RESULT_RESPONSE.equalsIgnoreCase(res.getStatus());
                liveData.setValue(success);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {

            }
        });

        return liveData;
    }
}
