// Stand-in for the app's API server: HTTPS on 127.0.0.1:443 for every host the app calls, routed by path only.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers "/api/..." (the prefix is optional) with JSON, always HTTP 200, errors in "status"; "POST /api/upload/" stores
 * a file (Base64 in JSON) and "GET /uploads/{name}" serves it back.
 */
public final class ApiServer {

    private static final char[] PASSWORD = "standin".toCharArray();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Routes routes;
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    /** Starts the server with fresh seed data, or returns the one already running. */
    public static synchronized HttpsServer start() throws Exception {
        if (server != null) {
            return server;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/stubs/server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        routes = new Routes(new Store());
        uploads.clear();
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", ApiServer::handle);
        executor = Executors.newFixedThreadPool(4);
        s.setExecutor(executor);
        s.start();
        server = s;
        return s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("standin: API server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            List<String> segs = new ArrayList<>();
            for (String seg : ex.getRequestURI().getRawPath().split("/", -1)) {
                segs.add(URLDecoder.decode(seg, "UTF-8"));
            }
            segs.remove(0);
            if (!segs.isEmpty() && segs.get(segs.size() - 1).isEmpty()) {
                segs.remove(segs.size() - 1);
            }
            if (!segs.isEmpty() && segs.get(0).equals("api")) {
                segs.remove(0);
            }
            byte[] body = readAll(ex.getRequestBody());

            if (segs.size() == 2 && (segs.get(0).equals("uploads") || segs.get(0).equals("upload")) && method.equals("GET")) {
                byte[] file = uploads.get(segs.get(1));
                if (file == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", file);
                }
                return;
            }
            JsonObject json = new JsonObject();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                json = new JsonParser().parse(text).getAsJsonObject();
            }
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                json.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            Object answer;
            if (segs.size() == 1 && segs.get(0).equals("upload") && method.equals("POST")) {
                answer = upload(json);
            } else {
                synchronized (routes) {
                    answer = routes.handle(method, segs.toArray(new String[0]), json, ex.getRemoteAddress().getAddress().getHostAddress());
                }
            }
            if (answer instanceof JsonObject && ((JsonObject) answer).has("status")) {
                ((JsonObject) answer).addProperty("origin_ip", ex.getRemoteAddress().getAddress().getHostAddress());
            }
            String out = answer instanceof JsonElement ? answer.toString() : String.valueOf(answer);
            send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("status", "Error: " + e);
            error.add("results", new JsonArray());
            send(ex, 200, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Keeps the posted file ({"filename": ..., "data": Base64}) under a new name with the same extension. */
    private static JsonObject upload(JsonObject body) {
        String original = body.has("filename") ? body.get("filename").getAsString() : "";
        byte[] file = Base64.getDecoder().decode(body.has("data") ? body.get("data").getAsString() : "");
        if (file.length == 0) {
            return Routes.status("Error: Empty upload");
        }
        String name = "upload_" + Store.token().substring(0, 12) + original.replaceAll("^[^.]*|[^A-Za-z0-9.]", "");
        uploads.put(name, file);
        return Routes.created(name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
