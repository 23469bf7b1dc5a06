/*
 * Downloads a document over HTTP GET and parses the body into a JSONObject. A single call to
 * getJSONFromUrl opens the connection, reads the whole response only for status 200 or 201, and
 * returns null for any other status, for a body that is not a JSON object, and for URL or I/O
 * errors. The connection is disconnected in a finally block on every path.
 */
package co.syvavel.connections;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdwalkJsonParser {

    static InputStream inputStream;
    static JSONObject jsonObject;
    static String responseText = "";


    public AdwalkJsonParser() {
        super();
    }

    public JSONObject getJSONFromUrl(String url) {
        URL u;
        HttpURLConnection connection = null;
        // Used as milliseconds for both the connect and the read timeout, so each may last up to
        // two minutes.
        Integer timeoutConnection = 120000;

        try {
            u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();

            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-length", "0");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(timeoutConnection);
            connection.setReadTimeout(timeoutConnection);

            connection.connect();

            int status = connection.getResponseCode();

            // Any status other than 200 or 201 falls out of the switch without reading the body
            // and reaches the final return null.
            switch (status) {
                case 200:
                case 201: {
                    try {
                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;

                        while ((line = br.readLine()) != null) {
                            // readLine strips line endings, so each line gets "\n" back before
                            // parsing.
                            sb.append(line + "\n");
                        }

                        br.close();
                        // try parse the string to a JSON object
                        return new JSONObject(sb.toString());
                    } catch (JSONException e) {
                        // A body that is not a JSON object gives null here instead of an
                        // exception.
                        return null;
                    }
                }
            }
        } catch (MalformedURLException ex) {
            // Malformed URL and I/O failures are logged at SEVERE, and the method then returns
            // null.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        return null;
    }

}
