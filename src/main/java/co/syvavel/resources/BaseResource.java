/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as text, or null when
 * the request does not succeed. The two reading methods open a connection with the given method
 * and headers, and read the body only on status 200, adding a newline after each line.
 * getRawJsonStringFromUrl demands a non-empty header map, while getJsonStringFromUrl accepts none
 * and sends a zero Content-length. postJsonToUrl writes a JSON object as UTF-8 and also returns
 * the error body on status 400. Whenever a connection was opened, a finally block disconnects it,
 * and I/O failures are logged instead of thrown.
 */
package co.syvavel.resources;

import android.util.Log;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Has no fields besides the constants below, so each call builds and tears down its own
 * connection.
 */
public class BaseResource {

    public static final String LOG_TAG = "BaseResource";
    /**
     * setConnectTimeout and setReadTimeout read this as milliseconds, so each phase may wait up to
     * 12,000,000 ms, that is 200 minutes.
     */
    public static final Integer API_CONNECTION_TIMEOUT = 12000000;

    /**
     * The constant name is passed to setRequestMethod, so each value must be spelled as an
     * upper-case HTTP verb.
     */
    public enum MethodType { GET, POST, PUT, DELETE }

    /**
     * Get a RAW Json String from a given url
     */
    public String getJsonStringFromUrl(MethodType methodType, String url) throws Exception {
        // Delegates with no header map, which the three-argument form accepts.
        return getJsonStringFromUrl(methodType, url, null);
    }

    public String getJsonStringFromUrl(MethodType methodType, String url, Map<String, String> requestProperties) throws Exception {
        String errorPrefix = "There was an error getting raw json from url[" + url + "]";
        HttpURLConnection connection = null;

        // A null method defaults to GET rather than failing.
        if(methodType == null) {
            methodType = MethodType.GET;
        }

        // A null URL throws before any connection is made, whereas a malformed URL surfaces as an
        // IOException below and ends in null.
        if(url == null) {
            throw new Exception(errorPrefix + ": url is null!");
        }

        try {
            URL obj = new URL(url);
            connection = (HttpURLConnection) obj.openConnection();
            connection.setRequestMethod(methodType.toString());
            if(requestProperties != null)
            {
                // Each entry becomes a request header. All headers and the settings below must be
                // applied before connect(), since HttpURLConnection rejects request properties
                // once connected.
                for (String key : requestProperties.keySet())
                    connection.setRequestProperty(key, requestProperties.get(key));
            }
            connection.setUseCaches(true);
            connection.setAllowUserInteraction(true);
            connection.setConnectTimeout(API_CONNECTION_TIMEOUT);
            connection.setReadTimeout(API_CONNECTION_TIMEOUT);
            // Set after the caller's headers, so it replaces any value the map gave under the same
            // name.
            connection.setRequestProperty("Content-length", "0");
            connection.connect();
            // getResponseCode sends the request and waits for the status line, bounded by the read
            // timeout.
            int status = connection.getResponseCode();

            // Only 200 yields a body; 400 and every other status, including 201 or 204, leave the
            // switch and reach the null at the end.
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                    String responseBody;
                    try {
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(connection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // Each line gets a trailing newline, so a body with lines a and b
                            // comes back as a, newline, b, newline, whatever line ending the
                            // server used.
                            sb.append(line + "\n");
                        }
                        bufferedReader.close();
                        responseBody =  sb.toString();
                    }
                    catch(Exception e) {
                        // A failure while reading returns null at once; the finally block still
                        // disconnects.
                        Log.d(LOG_TAG, e.getMessage());
                        return null;
                    }
                    return responseBody;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                default:
                    break;
            }
        }
        catch (IOException e) {
            // I/O errors, including a malformed URL or a timeout, are logged, and the method
            // returns null instead of throwing.
            Log.e(LOG_TAG, e.getMessage());
        }
        finally {
            if(connection != null) {
                try {
                    // This runs on every return path, including the 200 return, after the body has
                    // already been copied into a string.
                    connection.disconnect();
                }
                catch(Exception e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        }

        return null;
    }

    /**
     * Follows the same request flow as getJsonStringFromUrl, but the header map is required and no
     * Content-length header is added.
     */
    public String getRawJsonStringFromUrl(MethodType methodType, String url, Map<String, String> requestPropertyMap) throws Exception {
        String errorPrefix = "There was an error getting raw json from url[" + url + "]";
        HttpURLConnection connection = null;

        if(methodType == null) {
            methodType = MethodType.GET;
        }

        if(url == null) {
            throw new Exception(errorPrefix + ": url is null!");
        }

        // An empty map is rejected like a null one, so every request here carries at least one
        // caller header.
        if(requestPropertyMap == null || requestPropertyMap.isEmpty()) {
            throw new Exception(errorPrefix + ": request property map is null!");
        }

        try {
            URL obj = new URL(url);
            connection = (HttpURLConnection) obj.openConnection();
            connection.setRequestMethod(methodType.toString());
            for(String key : requestPropertyMap.keySet()) {
                connection.setRequestProperty(key, requestPropertyMap.get(key));
            }
            connection.setUseCaches(true);
            connection.setAllowUserInteraction(true);
            connection.setConnectTimeout(API_CONNECTION_TIMEOUT);
            connection.setReadTimeout(API_CONNECTION_TIMEOUT);
            connection.connect();
            int status = connection.getResponseCode();

            switch (status) {
                // Returns the body only on 200; any other status ends in null, so the return value
                // alone does not distinguish a 404 from a network failure.
                case HttpURLConnection.HTTP_OK:
                    String responseBody;
                    try {
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(connection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        bufferedReader.close();
                        responseBody =  sb.toString();
                    }
                    catch(Exception e) {
                        Log.d(LOG_TAG, e.getMessage());
                        return null;
                    }
                    return responseBody;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                default:
                    break;
            }
        }
        catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        finally {
            if(connection != null) {
                try {
                    connection.disconnect();
                }
                catch(Exception e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        }

        return null;
    }

    /**
     * Post a JSON object to the given url.
     *
     * @param json
     *            JSON to send along body of request
     * @param url
     *            API URL to query
     * @return The response body on 200/201, the error body on 400, otherwise null
     */

    public String postJsonToUrl(JsonObject json, String url, Map<String, String> requestPropertyMap) throws Exception {
        String errorPrefix = "There was an error posting json to url[" + url + "]";
        HttpURLConnection connection = null;

        // Argument checks throw before any connection opens, and an empty header map counts as
        // missing.
        if(json == null) {
            throw new Exception(errorPrefix + ": json is null!");
        }

        if(url == null) {
            throw new Exception(errorPrefix + ": url is null!");
        }

        if(requestPropertyMap == null || requestPropertyMap.isEmpty()) {
            throw new Exception(errorPrefix + ": request property map is null!");
        }

        try {
            URL obj = new URL(url);
            connection = (HttpURLConnection) obj.openConnection();
            connection.setRequestMethod(MethodType.POST.toString());
            // setDoOutput(true) is required before getOutputStream below may be called.
            connection.setDoOutput(true);
            for(String key : requestPropertyMap.keySet()) {
                connection.setRequestProperty(key, requestPropertyMap.get(key));
            }
            // Set after the caller's headers, so it replaces any Content-Type the map supplied.
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Caching is off for the post, unlike the two reading methods.
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(API_CONNECTION_TIMEOUT);
            connection.setReadTimeout(API_CONNECTION_TIMEOUT);
            connection.connect();
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            // The JSON text is encoded as UTF-8, matching the charset named in the Content-Type
            // header.
            os.write(json.toString().getBytes("UTF-8"));
            os.flush();
            os.close();

            String responseBody;
            int responseCode = connection.getResponseCode();

            // 200 and 201 share a branch that reads the normal input stream. A 400 reads the error
            // stream instead, since getInputStream throws for error statuses.
            switch(responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    try {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        bufferedReader.close();
                        responseBody = sb.toString();
                    }
                    catch(Exception e) {
                        Log.e(LOG_TAG, e.getMessage());
                        // A read failure breaks out of the switch, and the method returns null.
                        break;
                    }
                    return responseBody;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    try {
                        // The 400 body is returned as text too, so callers get a string for both
                        // success and a bad request and must inspect its content to tell them
                        // apart.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        bufferedReader.close();
                        return sb.toString();
                    }
                    catch(Exception e) {
                        Log.e(LOG_TAG, e.getMessage());
                        break;
                    }
                default:
                    break;
            }
        }
        catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        finally {
            if(connection != null) {
                try {
                    connection.disconnect();
                }
                catch(Exception e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        }

        // Reached on any other status, a caught I/O error or a failed read.
        return null;
    }
}
