/*
 * OkHttp interceptor that copies every entry of LandResource.LAND_REQUEST_HEADER onto the outgoing
 * request before sending it on.
 */
package co.syvavel.connections;

import co.syvavel.resources.LandResource;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds the API's request headers, the same ones the resources send, to every Retrofit call.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : LandResource.LAND_REQUEST_HEADER.entrySet()) {
            // header() replaces any header of the same name already on the request instead of
            // adding a second value.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
