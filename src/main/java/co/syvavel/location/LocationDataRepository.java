/*
 * Wraps four calls to the roamer REST API: the distance to a location, a location's media links,
 * deleting a media item and saving one. Each method returns a MutableLiveData that starts empty
 * and is filled later from the Retrofit callback. Every method rebuilds the Retrofit instance and
 * the Webservice proxy into the fields inherited from BaseRepository before enqueuing, so no call
 * depends on an earlier one having run. All methods except the distance call use an OkHttpClient
 * that carries a HeaderInterceptor.
 */
package co.syvavel.location;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.ArrayMap;

import co.syvavel.common.base.BaseRepository;
import co.syvavel.connections.HeaderInterceptor;
import co.syvavel.connections.Webservice;
import co.syvavel.entities.LocationData;
import co.syvavel.entities.MediaLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocationDataRepository extends BaseRepository {
    /**
     * RESULT_RESPONSE is the status that counts as success in deleteMedia and saveMedia, compared
     * ignoring case; the other four constants are the JSON keys of the saveMedia body.
     */
    private static final String RESULT_RESPONSE = "OK",LOCATION_ID = "locationid",URL = "url",
            IMAGE_URL = "imgurl", DESCRIPTION = "description";

    /**
     * Asks the service for the distance from the given coordinates to the location and publishes
     * it in meters. The returned LiveData stays empty until the response arrives, and stays empty
     * if the body is null or the call fails.
     */
    public MutableLiveData<Double> getDistance(double latitude, double longitude, String locationId) {
        final MutableLiveData<Double> liveData = new MutableLiveData<>();
        // This Retrofit uses the default client, so no HeaderInterceptor is applied to this
        // request.
        retrofit = new Retrofit.Builder().baseUrl("https://api.roamer.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        webservice = retrofit.create(Webservice.class);
        webservice.getLocationData(latitude, longitude, locationId).enqueue(new Callback<LocationData>() {
            @Override
            public void onResponse(Call<LocationData> call, Response<LocationData> response) {
                if(response.body() != null) {
                    final double MILES_TO_METERS = 1609.344;
                    // The service value is in miles; for example, 2 miles becomes 2 × 1609.344 =
                    // 3218.688 meters.
                    double distance = (response.body().getDistance() * MILES_TO_METERS); // convert to meters.
                    // setValue is called inside the Retrofit callback, which Android delivers on
                    // the main thread, as setValue requires.
                    liveData.setValue(distance);
                }
            }

            @Override
            public void onFailure(Call<LocationData> call, Throwable t) {

            }
        });
        return liveData;
    }

    /**
     * Fetches the media links attached to a location and publishes the collection held in the
     * response wrapper; a null body or a failed call leaves the LiveData unset.
     */
    public MutableLiveData<List<MediaLink>> getMediaLinks(String locationId){
        final MutableLiveData<List<MediaLink>> liveData = new MutableLiveData<>();
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient clientOK = okHttpBuilder.build();
        retrofit = new Retrofit.Builder().baseUrl("https://api.roamer.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(clientOK).build();
        webservice = retrofit.create(Webservice.class);
        webservice.getMediaLinks(locationId).enqueue(new Callback<co.syvavel.entities.Response<MediaLink>>() {
            @Override
            public void onResponse(Call<co.syvavel.entities.Response<MediaLink>> call,
                    Response<co.syvavel.entities.Response<MediaLink>> response) {
                if(response.body() != null) {
                    liveData.setValue(response.body().getResponseCollection());
                }
            }

            @Override
            public void onFailure(Call<co.syvavel.entities.Response<MediaLink>> call, Throwable t) {

            }
        });
        return liveData;
    }

    /**
     * Deletes a media item by id and publishes whether the server reported success.
     */
    public MutableLiveData<Boolean> deleteMedia(String mediaId){
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient clientOK = okHttpBuilder.build();
        retrofit = new Retrofit.Builder().baseUrl("https://api.roamer.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(clientOK).build();
        webservice = retrofit.create(Webservice.class);
        webservice.deleteMedia(mediaId).enqueue(new Callback<co.syvavel.entities.Response>() {
            @Override
            public void onResponse(Call<co.syvavel.entities.Response> call, Response<co.syvavel.entities.Response> response) {
                // The result is true only when a body came back and its status equals "OK" in any
                // case, such as "ok". A missing body yields false, while a transport failure sets
                // nothing.
                liveData.setValue(response.body() != null && response.body().getStatus().equalsIgnoreCase(RESULT_RESPONSE));
            }

            @Override
            public void onFailure(Call<co.syvavel.entities.Response> call, Throwable t) {

            }
        });
        return liveData;
    }

    /**
     * Posts a new media item as a JSON body and publishes whether it was saved; unlike
     * deleteMedia, a transport failure also publishes false.
     */
    public MutableLiveData<Boolean> saveMedia(HashMap<String, String> mediaObject){
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor( new HeaderInterceptor() );
        OkHttpClient clientOK = okHttpBuilder.build();
        retrofit = new Retrofit.Builder().baseUrl("https://api.roamer.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).client(clientOK).build();

        // Only these four keys are copied from the caller's map, so any other entries are dropped,
        // and a key the caller left out is looked up as null.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(LOCATION_ID, mediaObject.get("locationid"));
        params.put(URL, mediaObject.get("url"));
        params.put(IMAGE_URL, mediaObject.get("imgurl"));
        params.put(DESCRIPTION, mediaObject.get("description"));

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is sent as a raw JSON string with an explicit UTF-8 JSON media type rather than
        // through the Gson converter.
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());

        webservice = retrofit.create(Webservice.class);
        webservice.saveMedia(body).enqueue(new Callback<co.syvavel.entities.Response>() {
            @Override
            public void onResponse(Call<co.syvavel.entities.Response> call, Response<co.syvavel.entities.Response> response) {
                liveData.setValue(response.body() != null && response.body().getStatus().equalsIgnoreCase(RESULT_RESPONSE));
            }

            @Override
            public void onFailure(Call<co.syvavel.entities.Response> call, Throwable t) {
                liveData.setValue(false);
            }
        });
        return liveData;
    }
}
