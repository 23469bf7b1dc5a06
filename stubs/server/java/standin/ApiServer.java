// Stand-in for the app's API server: HTTPS on 127.0.0.1:443 for every host the app calls, routed by path only;
// the uploads also over plain HTTP on port 80 (the ratings load avatars from http://staging.example/uploads/).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Answers "/api/..." (the prefix is optional) with JSON, always HTTP 200, errors in "status"; "POST /api/upload/" stores
 * a file (Base64 in JSON) and "GET /uploads/{name}" serves it back. A GET's query parameters reach the routes as body keys.
 * A text answer that starts with "<" is an HTML page.
 */
public final class ApiServer {

    private static final char[] PASSWORD = "standin".toCharArray();

    private static HttpsServer server;
    private static HttpServer plainServer;
    private static ExecutorService executor;
    private static Routes routes;
    private static Relay relay;
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static SSLServerSocket mapsSocket;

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
        plainServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        plainServer.createContext("/uploads/", ApiServer::handle);
        plainServer.setExecutor(executor);
        plainServer.start();
        serveMaps(ssl);
        relay = new Relay(ssl);
        relay.start();
        server = s;
        return s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            plainServer.stop(0);
            try {
                mapsSocket.close();
            } catch (IOException e) {
                // already closed
            }
            executor.shutdownNow();
            try {
                relay.stop();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server = null;
        }
    }

    /** The texts of the mails the server has sent to the address (activation and recovery links), oldest first. */
    public static List<String> mailsTo(String address) {
        synchronized (routes) {
            return routes.mailsTo(address);
        }
    }

    /** Makes a Facebook account with the given profile fields on the Graph stand-in; returns its access token. */
    public static String facebookAccount(JsonObject profile) {
        synchronized (routes) {
            return routes.facebookAccount(profile);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("standin: API server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** Where an answer goes: the HttpsServer exchange or the maps reader's socket. */
    private interface Reply {
        void send(int code, String type, byte[] bytes) throws IOException;
    }

    private static void handle(HttpExchange ex) throws IOException {
        handle(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), ex.getRequestBody(),
                ex.getRemoteAddress().getAddress().getHostAddress(), (code, type, bytes) -> send(ex, code, type, bytes));
    }

    private static void handle(String method, String path, String query, InputStream in, String ip, Reply reply) throws IOException {
        try {
            method = method.toUpperCase();
            List<String> segs = new ArrayList<>();
            for (String seg : path.split("/", -1)) {
                segs.add(URLDecoder.decode(seg, "UTF-8"));
            }
            segs.remove(0);
            if (!segs.isEmpty() && segs.get(segs.size() - 1).isEmpty()) {
                segs.remove(segs.size() - 1);
            }
            if (!segs.isEmpty() && segs.get(0).equals("api")) {
                segs.remove(0);
            }
            byte[] body = readAll(in);

            if (segs.size() == 2 && (segs.get(0).equals("uploads") || segs.get(0).equals("upload")) && method.equals("GET")) {
                byte[] file = uploads.get(segs.get(1));
                if (file == null) {
                    reply.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply.send(200, "application/octet-stream", file);
                }
                return;
            }
            JsonObject json = new JsonObject();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                json = new JsonParser().parse(text).getAsJsonObject();
            }
            for (String pair : method.equals("GET") && query != null ? query.split("&") : new String[0]) {
                String[] kv = pair.split("=", 2);
                json.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            Object answer;
            if (segs.size() == 1 && segs.get(0).equals("upload") && method.equals("POST")) {
                answer = upload(json);
            } else {
                synchronized (routes) {
                    answer = routes.handle(method, segs.toArray(new String[0]), json, ip);
                }
            }
            if (answer == null || answer instanceof byte[]) {
                // A file answer (a book's epub); null: no such file
                reply.send(answer == null ? 404 : 200, "application/octet-stream", answer == null ? new byte[0] : (byte[]) answer);
                return;
            }
            if (answer instanceof JsonObject && ((JsonObject) answer).has("status")) {
                ((JsonObject) answer).addProperty("origin_ip", ip);
            }
            String out = answer instanceof JsonElement ? answer.toString() : String.valueOf(answer);
            reply.send(200, (out.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("status", "Error: " + e);
            error.add("results", new JsonArray());
            reply.send(200, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Google's web services take "|" unencoded in their queries, which HttpsServer refuses, so maps.googleapis.com
     * (127.0.0.2 in the hosts file) gets a plain HTTP/1.1 reader: one request per connection, answered as above.
     */
    @SuppressWarnings("deprecation")
    private static void serveMaps(SSLContext ssl) throws IOException {
        mapsSocket = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.2"));
        Thread thread = new Thread(() -> {
            while (!mapsSocket.isClosed()) {
                try (Socket socket = mapsSocket.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    String[] request = in.readLine().split(" ");
                    int length = 0;
                    for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                        length = header.toLowerCase(Locale.ROOT).startsWith("content-length:") ? Integer.parseInt(header.substring(15).trim()) : length;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    String[] target = request[1].split("\\?", 2);
                    OutputStream out = socket.getOutputStream();
                    handle(request[0], target[0], target.length > 1 ? target[1] : null, new ByteArrayInputStream(body),
                            socket.getInetAddress().getHostAddress(), (code, type, bytes) -> {
                                out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                                        + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                                out.write(bytes);
                                out.flush();
                            });
                } catch (IOException | RuntimeException e) {
                    // A broken request ends its own connection only.
                }
            }
        }, "standin-maps");
        thread.setDaemon(true);
        thread.start();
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
