// Stand-in for the app's API server: the handler table (method + path pattern) and the work of each endpoint.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.Store.s;
import static standin.Store.toDouble;
import static standin.Store.toInt;

/** Paths are matched without the "/api" prefix; "*" matches one segment (which may be empty). */
final class Routes {

    static final String NO_RESULT = "Error: No Result";

    // JSON names of the entities (must match co.syvavel.entities)
    static final String CAT_PARENT = "parentid", CAT_NUM = "numtours";
    static final String LOC_LAT = "lat", LOC_LNG = "long", LOC_DEAL = "deal", LOC_IMAGE = "image1";
    static final String DEAL_LOC = "locationid", DEAL_COUPONS = "numcoupons";
    static final String TXN_DEAL = "dealid", TXN_LOC = "locationid";

    /** Keys UserResource reads with getAsString(): every user object carries them as strings. */
    private static final String[] USER_KEYS = {"fbid", "email", "pp_email", "firstname", "lastname", "country", "gender",
            "proximity", "dob", "location", "u_passion", "u_book", "u_movie", "u_actor", "u_song", "u_artist", "u_resto",
            "img_avatar", "img_background", "refreshToken"};
    private static final String[] USER_SECRETS = {"password", "act_code", "recover_token"};
    private static final String[] TOUR_KEYS = {"uid", "type", "category", "image1", "location", "cattitle", "title",
            "description", "asin", "imdb", "yt_id", "mp3", "price", "purchase", "active", "url", "public", "etext",
            "distance", "totalSavings", "image_cover", "avgcsr", "lat", "long"};

    interface Handler {
        Object run(String[] p, JsonObject body, String ip);
    }

    private final List<String[]> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Store db;
    /** PayPal refresh token -> access token */
    private final Map<String, String> paypalTokens = new TreeMap<>();

    Routes(Store db) {
        this.db = db;
        // account, categories
        on("POST login", (p, b, ip) -> login(b));
        on("POST recover", (p, b, ip) -> recover(b));
        on("POST user", (p, b, ip) -> user(b));
        on("POST register", (p, b, ip) -> register(b, ip));
        on("POST register/*", (p, b, ip) -> updateUser(p[1], b));
        on("DELETE user/*", (p, b, ip) -> deleteUser(p[1]));
        on("GET activate/*", (p, b, ip) -> activate(p[1]));
        on("GET categories/*/*", (p, b, ip) -> categories(p[1], p[2]));
        on("GET trending", (p, b, ip) -> trending());
        on("GET v3.2/me", (p, b, ip) -> graphMe(b));
        on("GET v3.2/*/me", (p, b, ip) -> graphMe(b));
        // tour lists
        on("GET tour/cat/*/*/*/*", (p, b, ip) -> page(tours(byCategory(p[2]), p[3]), toInt(p[4]) * toInt(p[5]), toInt(p[5])));
        on("GET tour/cat/*/*", (p, b, ip) -> ok(tours(byCategory(p[3].equals("0") ? p[2] : p[3]), "")));
        on("GET tour/search/*/*/*/*", (p, b, ip) -> page(tours(search(p[2]), p[3]), toInt(p[4]) * toInt(p[5]), toInt(p[5])));
        on("GET tour/search/*/*", (p, b, ip) -> ok(tours(search(p[2]), p[3])));
        on("GET tour/suggest/*/*/*", (p, b, ip) -> page(tours(suggested(p[2]), p[2]), toInt(p[3]), toInt(p[4])));
        on("GET tour/suggest/*", (p, b, ip) -> ok(tours(suggested(p[2]), p[2])));
        on("GET tour/fav/*", (p, b, ip) -> ok(tours(linked(db.faves, p[2]), p[2])));
        on("GET tour/user/*/*", (p, b, ip) -> ok(tours(p[3].equals("1") ? db.where("tours", "uid", p[2]) : linked(db.shares, p[2]), p[2])));
        on("GET tour/user/*", (p, b, ip) -> ok(tours(userTours(p[2]), p[2])));
        on("GET tour/list", (p, b, ip) -> ok(tours(visible(db.table("tours")), "")));
        on("GET tour/list/*", (p, b, ip) -> tour(p[2]));
        on("GET tour/share/*/*", (p, b, ip) -> link(db.shares, p[2], p[3]));
        on("DELETE tour/share/*/*", (p, b, ip) -> unlink(db.shares, p[2], p[3]));
        on("GET faves/*/*", (p, b, ip) -> link(db.faves, p[1], p[2]));
        on("DELETE faves/*/*", (p, b, ip) -> unlink(db.faves, p[1], p[2]));
        on("GET follow/tours/*", (p, b, ip) -> ok(tours(followedTours(p[2]), p[2])));
        on("GET maps/api/place/findplacefromtext/json", (p, b, ip) -> findPlace(str(b, "input")));
        // creators, following
        on("GET creators/popular/*/*/*/*/*", (p, b, ip) -> creatorsPopular(p));
        on("GET creators/search/*/*/*/*", (p, b, ip) -> creatorsSearch(p[2], p[3], toInt(p[4]), toInt(p[5])));
        on("GET follow/following/*", (p, b, ip) -> following(p[2]));
        on("GET follow/followme/*", (p, b, ip) -> followers(p[2]));
        on("GET follow/*/*", (p, b, ip) -> follow(p[1], p[2]));
        on("DELETE follow/*/*", (p, b, ip) -> status(db.follows.remove(p[1] + "|" + p[2]) ? "OK" : NO_RESULT));
        // tour detail, creating a guide, ratings, dashboard, report
        on("POST tour", (p, b, ip) -> createTour(b, ip));
        on("POST tour/location/*/*", (p, b, ip) -> addTourLocation(p[2], p[3]));
        on("DELETE tour/location/*/*", (p, b, ip) -> removeTourLocation(p[2], p[3]));
        on("POST tour/*", (p, b, ip) -> updateTour(p[1], b));
        on("DELETE tour/*", (p, b, ip) -> deleteTour(p[1]));
        on("GET rate/*", (p, b, ip) -> ratings(p[1]));
        on("POST rate", (p, b, ip) -> rate(b));
        on("GET dashboard/list/*", (p, b, ip) -> dashboard(p[2]));
        on("GET affiliates/list/*", (p, b, ip) -> affiliates(p[2]));
        on("GET txn/list/*/*/*", (p, b, ip) -> transactions(p[2], toInt(p[3]), toInt(p[4])));
        on("POST txn", (p, b, ip) -> createTransaction(b, ip));
        on("POST report", (p, b, ip) -> report(b));
        on("GET maps/api/directions/json", (p, b, ip) -> directions(b));
        on("GET maps/api/elevation/json", (p, b, ip) -> elevation(b));
        // locations, media
        on("GET location/*/*/*", (p, b, ip) -> locationDistance(p[1], p[2], p[3]));
        on("GET location/*", (p, b, ip) -> location(p[1]));
        on("POST location", (p, b, ip) -> createLocation(b));
        on("POST location/*", (p, b, ip) -> updateLocation(p[1], b));
        on("DELETE location/*", (p, b, ip) -> deleteLocation(p[1]));
        on("GET media/*", (p, b, ip) -> ok(copies(db.where("media", "locationid", p[1]))));
        on("POST media", (p, b, ip) -> createMedia(b));
        on("DELETE media/*", (p, b, ip) -> status(db.delete("media", p[1]) ? "OK" : NO_RESULT));
        on("GET maps/api/geocode/json", (p, b, ip) -> geocode(b));
        on("GET page", (p, b, ip) -> placePage(null));
        on("GET page/*", (p, b, ip) -> placePage(p[1]));
        // deals
        on("GET deal/list/*", (p, b, ip) -> deals(p[2]));
        on("POST deal", (p, b, ip) -> createDeal(b));
        on("POST deal/*", (p, b, ip) -> updateDeal(p[1], b));
        on("POST paypal/consent", (p, b, ip) -> paypalConsent(b));
        on("POST paypal/token", (p, b, ip) -> paypalToken(b));
        on("POST paypal/payment", (p, b, ip) -> paypalPayment(b));
        // books
        on("GET catalog/filter/*/*/*", (p, b, ip) -> catalog(p, true));
        on("GET catalog/search/*/*/*", (p, b, ip) -> catalog(p, false));
        on("GET cache/epub/*/*", (p, b, ip) -> epub(p[2], p[3]));
    }

    private void on(String route, Handler handler) {
        String[] parts = route.split(" ");
        String[] pattern = (parts[0] + "/" + parts[1]).split("/", -1);
        patterns.add(pattern);
        handlers.add(handler);
    }

    /** p[0] of the handlers is the first path segment after "/api". */
    Object handle(String method, String[] segs, JsonObject body, String ip) {
        for (int i = 0; i < patterns.size(); i++) {
            String[] pattern = patterns.get(i);
            if (pattern.length != segs.length + 1 || !pattern[0].equals(method)) {
                continue;
            }
            boolean match = true;
            for (int j = 0; j < segs.length && match; j++) {
                match = pattern[j + 1].equals("*") || pattern[j + 1].equals(segs[j]);
            }
            if (match) {
                return handlers.get(i).run(segs, body, ip);
            }
        }
        return status("Error: Unknown request " + method + " /" + String.join("/", segs));
    }

    // ---------------------------------------------------------------- envelopes

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("results", new JsonArray());
        return o;
    }

    static JsonObject ok(JsonArray results) {
        JsonObject o = status("OK");
        o.add("results", results);
        return o;
    }

    static JsonObject ok(JsonObject result) {
        JsonArray a = new JsonArray();
        a.add(result);
        return ok(a);
    }

    /**
     * Answer to a create or update through LandResource, which reads the id from a "results" object. Calls that Retrofit
     * also makes (register/{id}, media, report) answer with an array instead, as its Response type needs.
     */
    static JsonObject created(String id) {
        JsonObject o = status("OK");
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        o.add("results", r);
        return o;
    }

    private static JsonObject page(JsonArray all, int offset, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && (limit <= 0 || out.size() < limit); i++) {
            out.add(all.get(i));
        }
        return ok(out);
    }

    private static JsonArray copies(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row.deepCopy());
        }
        return out;
    }

    /** Copies the body's keys (except ids and null values) into the row. */
    private static void merge(JsonObject row, JsonObject body, String... skip) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            boolean skipped = e.getKey().equals("id") || e.getValue().isJsonNull();
            for (String k : skip) {
                skipped |= k.equals(e.getKey());
            }
            if (!skipped) {
                row.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    private static String str(JsonObject body, String key) {
        return s(body, key).trim();
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT).trim());
    }

    // ---------------------------------------------------------------- account

    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : USER_SECRETS) {
            o.remove(k);
        }
        for (String k : USER_KEYS) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("uid", s(u, "id"));
        return o;
    }

    private Object login(JsonObject b) {
        JsonObject u = db.find("users", "email", str(b, "email"));
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(s(b, "password"))) {
            return status("200");
        }
        if (!s(u, "active").equals("1")) {
            return status("100");
        }
        return ok(userOut(u));
    }

    /** Makes a recovery token and mails the link. */
    private Object recover(JsonObject b) {
        JsonObject u = db.find("users", "email", str(b, "email"));
        if (u == null) {
            return status("200");
        }
        String token = Store.token();
        u.addProperty("recover_token", token);
        mail(s(u, "email"), "https://app.example/recover/" + token);
        return status("OK");
    }

    /** Looks a user up by id, by Facebook id (searchtype "fb") or by recovery token (searchtype "token"). */
    private Object user(JsonObject b) {
        String key = str(b, "uid");
        String type = str(b, "searchtype");
        JsonObject u = type.equalsIgnoreCase("fb") ? db.find("users", "fbid", key)
                : type.equalsIgnoreCase("token") ? db.find("users", "recover_token", key) : db.byId("users", key);
        return u == null ? status(NO_RESULT) : ok(userOut(u));
    }

    private Object register(JsonObject b, String ip) {
        boolean byEmail = str(b, "registration_type").equals("email");
        if (byEmail) {
            if (str(b, "email").isEmpty() || s(b, "password").isEmpty()) {
                return status("Error: Email and password are required");
            }
            if (db.find("users", "email", str(b, "email")) != null) {
                return status("Error: Email already registered");
            }
        } else {
            JsonObject known = db.find("users", "fbid", str(b, "fbid"));
            if (known != null) {
                return created(s(known, "id"));
            }
        }
        JsonObject u = new JsonObject();
        for (String k : USER_KEYS) {
            u.addProperty(k, "");
        }
        merge(u, b, "uid", "tours");
        u.addProperty("active", byEmail ? "0" : "1");
        u.addProperty("signup_time", Store.now());
        u.addProperty("signup_ip", ip);
        String id = db.insert("users", u);
        if (byEmail) {
            u.addProperty("act_code", Store.token());
            mail(s(u, "email"), "https://app.example/activate/" + s(u, "act_code"));
        }
        return created(id);
    }

    private Object updateUser(String id, JsonObject b) {
        JsonObject u = db.byId("users", id);
        if (u == null) {
            return status(NO_RESULT);
        }
        if (str(b, "email").isEmpty()) {
            // A user the app read back with getUserData carries no sign-in e-mail: the account keeps its own.
            b.remove("email");
        }
        merge(u, b, "uid", "tours", "registration_type", "active", "act_code", "recover_token");
        if (b.has("password")) {
            u.remove("recover_token");
        }
        return status("OK");
    }

    private Object deleteUser(String id) {
        if (!db.delete("users", id)) {
            return status(NO_RESULT);
        }
        for (JsonObject t : db.where("tours", "uid", id)) {
            deleteTour(s(t, "id"));
        }
        Store.unlink(db.follows, 0, id);
        Store.unlink(db.follows, 1, id);
        Store.unlink(db.faves, 0, id);
        Store.unlink(db.shares, 0, id);
        return status("OK");
    }

    /** Sends a mail: it is kept (see mailsTo) and written to the server's output. */
    private void mail(String to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("text", text);
        db.insert("mails", m);
        System.out.println("standin: mail to " + to + ": " + text);
    }

    /** The texts of the mails sent to the address, oldest first. */
    List<String> mailsTo(String to) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : db.where("mails", "to", to)) {
            out.add(s(m, "text"));
        }
        return out;
    }

    /** Facebook's Graph API (a plain sign-in stand-in): a new account with the given profile; returns its access token. */
    String facebookAccount(JsonObject profile) {
        JsonObject account = profile.deepCopy();
        account.addProperty("access_token", Store.token());
        db.table("fbaccounts").add(account);
        return s(account, "access_token");
    }

    /** Graph "me": the requested fields of the access token's account (id always). */
    private Object graphMe(JsonObject b) {
        JsonObject account = db.find("fbaccounts", "access_token", str(b, "access_token"));
        JsonObject o = new JsonObject();
        if (account == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Invalid OAuth access token.");
            error.addProperty("type", "OAuthException");
            error.addProperty("code", 190);
            o.add("error", error);
            return o;
        }
        o.addProperty("id", s(account, "id"));
        for (String field : str(b, "fields").split(",")) {
            if (account.has(field.trim()) && !field.trim().equals("access_token")) {
                o.add(field.trim(), account.get(field.trim()).deepCopy());
            }
        }
        return o;
    }

    private Object activate(String code) {
        JsonObject u = db.find("users", "act_code", code);
        if (u == null) {
            return status("Error: Invalid activation code");
        }
        if (s(u, "active").equals("1")) {
            return status("This account has already been activated.");
        }
        u.addProperty("active", "1");
        return status("OK");
    }

    /** Children of the parent category; numtours counts the visible tours of the given type in each subtree. */
    private Object categories(String parent, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.table("categories")) {
            if (s(c, CAT_PARENT).equals(parent)) {
                JsonObject o = c.deepCopy();
                int n = 0;
                for (JsonObject t : visible(byCategory(s(c, "id")))) {
                    n += toInt(s(t, "type")) == toInt(type) ? 1 : 0;
                }
                o.addProperty(CAT_NUM, n);
                out.add(o);
            }
        }
        return ok(out);
    }

    /** Hashtags of the visible tours' titles and descriptions, most used first. */
    private Object trending() {
        final Map<String, Integer> counts = new TreeMap<>();
        Matcher m = Pattern.compile("#\\w+").matcher("");
        for (JsonObject t : visible(db.table("tours"))) {
            m.reset(s(t, "title") + " " + s(t, "description"));
            while (m.find()) {
                String tag = m.group().toLowerCase(Locale.ROOT);
                counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        Collections.sort(tags, (a, c) -> counts.get(c) - counts.get(a));
        JsonArray out = new JsonArray();
        for (String tag : tags) {
            JsonObject o = new JsonObject();
            o.addProperty("num_instances", String.valueOf(counts.get(tag)));
            o.addProperty("ht", tag);
            out.add(o);
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- tours

    /** Public, active tours. */
    private List<JsonObject> visible(List<JsonObject> tours) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tours) {
            if (s(t, "public").equals("1") && s(t, "active").equals("1")) {
                out.add(t);
            }
        }
        return out;
    }

    /** Tours of the category or of its subcategories; all tours for an empty id. */
    private List<JsonObject> byCategory(String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.table("tours")) {
            String cat = s(t, "category");
            if (categoryId.isEmpty() || cat.equals(categoryId) || s(db.byId("categories", cat), CAT_PARENT).equals(categoryId)) {
                out.add(t);
            }
        }
        return visible(out);
    }

    private List<JsonObject> search(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : visible(db.table("tours"))) {
            if (contains(s(t, "title") + "\n" + s(t, "description") + "\n" + s(t, "cattitle") + "\n" + s(t, "location"), keyword)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Visible tours the user neither made nor has in the list, best rated first. */
    private List<JsonObject> suggested(final String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : visible(db.table("tours"))) {
            if (!s(t, "uid").equals(uid) && !db.shares.contains(uid + "|" + s(t, "id"))) {
                out.add(t);
            }
        }
        Collections.sort(out, Comparator.comparingDouble((JsonObject t) -> -rating(s(t, "id"))[0]));
        return out;
    }

    /** Tours named by the user's pairs in the set (favourites or shares). */
    private List<JsonObject> linked(Set<String> set, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.table("tours")) {
            if (set.contains(uid + "|" + s(t, "id"))) {
                out.add(t);
            }
        }
        return out;
    }

    private List<JsonObject> userTours(String uid) {
        List<JsonObject> out = db.where("tours", "uid", uid);
        for (JsonObject t : linked(db.shares, uid)) {
            if (!out.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private List<JsonObject> followedTours(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : visible(db.table("tours"))) {
            if (db.follows.contains(uid + "|" + s(t, "uid"))) {
                out.add(t);
            }
        }
        return out;
    }

    private JsonArray tours(List<JsonObject> tours, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tours) {
            out.add(tourOut(t, viewer));
        }
        return out;
    }

    /** The tour with its locations in full and the figures that depend on the viewer and on other tables. */
    private JsonObject tourOut(JsonObject t, String viewer) {
        JsonObject o = t.deepCopy();
        String id = s(t, "id");
        JsonArray locations = new JsonArray();
        double dealValue = 0;
        double[] csr = {0, 0};
        for (JsonElement locationId : t.getAsJsonArray("locations")) {
            JsonObject l = db.byId("locations", locationId.getAsString());
            if (l != null) {
                csr = toInt(s(l, "type")) == 1 ? new double[]{csr[0] + toDouble(s(l, "csr")), csr[1] + 1} : csr;
                JsonObject lo = locationOut(l);
                locations.add(lo);
                JsonObject deal = lo.get(LOC_DEAL).isJsonObject() ? lo.getAsJsonObject(LOC_DEAL) : null;
                dealValue += deal != null && current(deal) ? toDouble(s(deal, "value")) : 0;
            }
        }
        o.add("locations", locations);
        JsonObject owner = db.byId("users", s(t, "uid"));
        o.addProperty("fbid", s(owner, "fbid"));
        o.addProperty("img_avatar", s(owner, "img_avatar"));
        o.addProperty("fav", db.faves.contains(viewer + "|" + id) ? "1" : "0");
        o.addProperty("owner", !viewer.isEmpty() && viewer.equals(s(t, "uid")) ? "1" : "0");
        o.addProperty("purchase", db.shares.contains(viewer + "|" + id) ? "1" : "0");
        double[] rating = rating(id);
        o.addProperty("avgrating", String.format(Locale.US, "%.1f", rating[0]));
        o.addProperty("numratings", String.valueOf((int) rating[1]));
        o.addProperty("total_deal_value", dealValue == 0 ? "0" : String.format(Locale.US, "%.2f", dealValue));
        o.addProperty("avgcsr", String.valueOf(csr[1] == 0 ? 0 : Math.round(csr[0] / csr[1])));
        return o;
    }

    private Object tour(String id) {
        JsonObject t = db.byId("tours", id);
        return t == null ? status(NO_RESULT) : ok(tourOut(t, ""));
    }

    private Object link(Set<String> set, String uid, String tourId) {
        if (db.byId("users", uid) == null || db.byId("tours", tourId) == null) {
            return status(NO_RESULT);
        }
        set.add(uid + "|" + tourId);
        return status("OK");
    }

    private Object unlink(Set<String> set, String uid, String tourId) {
        return status(set.remove(uid + "|" + tourId) ? "OK" : NO_RESULT);
    }

    /** Google Places "find place from text" over the stand-in's own places: those named in the input, with their photo. */
    private Object findPlace(String input) {
        JsonArray candidates = new JsonArray();
        for (JsonObject place : db.table("places")) {
            // Google searches its own place data, honours inputtype and returns the fields asked
            // for. Here a place is a candidate only when its name occurs in the input text, and
            // every candidate carries just one photo reference, whatever "fields" requests.
            if (!input.trim().isEmpty() && contains(input, s(place, "name"))) {
                JsonObject photo = new JsonObject();
                photo.addProperty("photo_reference", s(place, "photo_reference"));
                JsonArray photos = new JsonArray();
                photos.add(photo);
                JsonObject candidate = new JsonObject();
                candidate.add("photos", photos);
                candidates.add(candidate);
            }
        }
        JsonObject o = new JsonObject();
        o.add("candidates", candidates);
        o.addProperty("status", candidates.size() > 0 ? "OK" : "ZERO_RESULTS");
        return o;
    }

    // ---------------------------------------------------------------- creators

    private JsonObject creatorOut(JsonObject u, String viewer, String lat, String lng) {
        JsonObject o = userOut(u);
        o.remove("uid");
        o.addProperty("numguides", String.valueOf(db.where("tours", "uid", s(u, "id")).size()));
        o.addProperty("following", db.follows.contains(viewer + "|" + s(u, "id")) ? "1" : "0");
        o.addProperty("dist", lat == null || s(u, "lat").isEmpty() ? 0
                : (int) Math.round(miles(toDouble(lat), toDouble(lng), toDouble(s(u, "lat")), toDouble(s(u, "long")))));
        return o;
    }

    private Object creatorsPopular(String[] p) {
        final String viewer = p[4];
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : db.table("users")) {
            if (s(u, "active").equals("1") && !s(u, "id").equals(viewer)) {
                users.add(creatorOut(u, viewer, p[5], p[6]));
            }
        }
        Collections.sort(users, (a, c) -> toInt(s(c, "numguides")) != toInt(s(a, "numguides"))
                ? toInt(s(c, "numguides")) - toInt(s(a, "numguides")) : a.get("dist").getAsInt() - c.get("dist").getAsInt());
        JsonArray all = new JsonArray();
        for (JsonObject u : users) {
            all.add(u);
        }
        int limit = toInt(p[3]);
        return page(all, toInt(p[2]) * limit, limit);
    }

    private Object creatorsSearch(String keyword, String viewer, int page, int limit) {
        JsonArray all = new JsonArray();
        for (JsonObject u : db.table("users")) {
            if (s(u, "active").equals("1") && contains(s(u, "firstname") + " " + s(u, "lastname") + "\n" + s(u, "location"), keyword)) {
                all.add(creatorOut(u, viewer, null, null));
            }
        }
        return page(all, page * limit, limit);
    }

    private Object following(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject u : db.table("users")) {
            if (db.follows.contains(uid + "|" + s(u, "id"))) {
                out.add(creatorOut(u, uid, null, null));
            }
        }
        return ok(out);
    }

    private Object followers(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject u : db.table("users")) {
            if (db.follows.contains(s(u, "id") + "|" + uid)) {
                out.add(creatorOut(u, uid, null, null));
            }
        }
        return ok(out);
    }

    private Object follow(String uid, String creatorId) {
        if (uid.equals(creatorId) || db.byId("users", uid) == null || db.byId("users", creatorId) == null) {
            return status(NO_RESULT);
        }
        db.follows.add(uid + "|" + creatorId);
        return status("OK");
    }

    // ---------------------------------------------------------------- creating a guide, ratings, dashboard

    private Object createTour(JsonObject b, String ip) {
        if (str(b, "title").isEmpty() || db.byId("users", str(b, "uid")) == null) {
            return status("Error: A title and a known uid are required");
        }
        if (db.find("tours", "title", str(b, "title")) != null) {
            return status("Error: DUPLICATE title");
        }
        JsonObject t = new JsonObject();
        for (String k : TOUR_KEYS) {
            t.addProperty(k, "");
        }
        t.addProperty("type", "0");
        t.addProperty("active", "1");
        t.addProperty("public", "1");
        merge(t, b, "locations", "fav", "owner", "avgrating", "numratings", "total_deal_value", "img_avatar", "fbid");
        t.addProperty("dateadded", Store.now());
        t.addProperty("ip", ip);
        t.add("locations", new JsonArray());
        return created(db.insert("tours", t));
    }

    private Object updateTour(String id, JsonObject b) {
        JsonObject t = db.byId("tours", id);
        if (t == null) {
            return status(NO_RESULT);
        }
        merge(t, b, "uid", "locations", "fav", "owner", "avgrating", "numratings", "total_deal_value", "img_avatar", "fbid", "dateadded");
        return created(id);
    }

    private Object deleteTour(String id) {
        if (!db.delete("tours", id)) {
            return status(NO_RESULT);
        }
        Store.unlink(db.faves, 1, id);
        Store.unlink(db.shares, 1, id);
        db.table("ratings").removeAll(db.where("ratings", "tourid", id));
        return status("OK");
    }

    private Object addTourLocation(String tourId, String locationId) {
        JsonObject t = db.byId("tours", tourId);
        if (t == null || db.byId("locations", locationId) == null) {
            return status(NO_RESULT);
        }
        JsonArray ids = t.getAsJsonArray("locations");
        if (!ids.contains(new JsonPrimitive(locationId))) {
            ids.add(locationId);
        }
        return status("OK");
    }

    private Object removeTourLocation(String tourId, String locationId) {
        JsonObject t = db.byId("tours", tourId);
        return status(t != null && t.getAsJsonArray("locations").remove(new JsonPrimitive(locationId)) ? "OK" : NO_RESULT);
    }

    /** {average, count} of the tour's ratings. */
    private double[] rating(String tourId) {
        List<JsonObject> ratings = db.where("ratings", "tourid", tourId);
        double sum = 0;
        for (JsonObject r : ratings) {
            sum += toDouble(s(r, "rating"));
        }
        return new double[]{ratings.isEmpty() ? 0 : sum / ratings.size(), ratings.size()};
    }

    private Object ratings(String tourId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : db.where("ratings", "tourid", tourId)) {
            JsonObject o = r.deepCopy();
            JsonObject u = db.byId("users", s(r, "userid"));
            o.addProperty("firstname", s(u, "firstname"));
            o.addProperty("lastname", s(u, "lastname"));
            o.addProperty("img_avatar", s(u, "img_avatar"));
            out.add(o);
        }
        JsonObject answer = ok(out);
        answer.addProperty("avgrating", String.format(Locale.US, "%.1f", rating(tourId)[0]));
        return answer;
    }

    /** One rating per user and tour: a new one replaces the old. */
    private Object rate(JsonObject b) {
        int stars = toInt(str(b, "rating"));
        if (db.byId("tours", str(b, "tourid")) == null || db.byId("users", str(b, "userid")) == null || stars < 1 || stars > 5) {
            return status("Error: A known tour, a known user and a rating from 1 to 5 are required");
        }
        for (JsonObject old : db.where("ratings", "tourid", str(b, "tourid"))) {
            if (s(old, "userid").equals(str(b, "userid"))) {
                db.table("ratings").remove(old);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("userid", str(b, "userid"));
        r.addProperty("tourid", str(b, "tourid"));
        r.addProperty("rating", String.valueOf(stars));
        r.addProperty("comment", str(b, "comment"));
        r.addProperty("datecreated", Store.now());
        return created(db.insert("ratings", r));
    }

    /** Deals offered at the locations of the user's own tours. */
    private List<JsonObject> dealsOnUserTours(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.where("tours", "uid", uid)) {
            for (JsonElement locationId : t.getAsJsonArray("locations")) {
                for (JsonObject d : db.where("deals", DEAL_LOC, locationId.getAsString())) {
                    if (!out.contains(d)) {
                        out.add(d);
                    }
                }
            }
        }
        return out;
    }

    private List<JsonObject> redemptions(JsonObject deal) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject txn : db.where("transactions", TXN_DEAL, s(deal, "id"))) {
            if (s(txn, "type").equals("2")) {
                out.add(txn);
            }
        }
        return out;
    }

    private Object dashboard(String uid) {
        if (db.byId("users", uid) == null) {
            return status(NO_RESULT);
        }
        int redeemed = 0;
        int remaining = 0;
        double earnings = 0;
        double savings = 0;
        for (JsonObject d : dealsOnUserTours(uid)) {
            for (JsonObject txn : redemptions(d)) {
                redeemed++;
                earnings += toDouble(s(txn, "value"));
                savings += toDouble(s(d, "value"));
            }
            if (current(d)) {
                remaining += Math.max(0, toInt(s(d, DEAL_COUPONS)));
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("numRedemptions", String.valueOf(redeemed));
        stats.addProperty("remainRedemptions", String.valueOf(remaining));
        stats.addProperty("totalEarnings", String.format(Locale.US, "%.2f", earnings));
        stats.addProperty("totalSavings", String.format(Locale.US, "%.2f", savings));
        return ok(stats);
    }

    private Object affiliates(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject d : dealsOnUserTours(uid)) {
            JsonObject l = db.byId("locations", s(d, DEAL_LOC));
            double income = 0;
            for (JsonObject txn : redemptions(d)) {
                income += toDouble(s(txn, "value"));
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", s(d, "id"));
            a.addProperty("locationTitle", s(l, "title"));
            a.addProperty("locationImage", s(l, LOC_IMAGE));
            a.addProperty("dealDescription", s(d, "description"));
            a.addProperty("remain", s(d, DEAL_COUPONS));
            a.addProperty("totalIncome", String.format(Locale.US, "%.2f", income));
            a.addProperty("expiry", s(d, "expiry"));
            out.add(a);
        }
        return ok(out);
    }

    private Object transactions(String uid, int month, int year) {
        JsonArray out = new JsonArray();
        for (JsonObject txn : db.where("transactions", "uid", uid)) {
            String[] date = s(txn, "datetime").split("[- ]");
            if (date.length >= 2 && toInt(date[0]) == year && toInt(date[1]) == month) {
                out.add(txn.deepCopy());
            }
        }
        return ok(out);
    }

    /** Records the transaction; a deal redemption (type "2") uses up one of the deal's coupons. */
    private Object createTransaction(JsonObject b, String ip) {
        JsonObject txn = new JsonObject();
        merge(txn, b, "txnid");
        JsonObject deal = db.byId("deals", str(b, TXN_DEAL));
        if (str(b, "type").equals("2")) {
            if (deal == null) {
                return status("Error: Unknown deal");
            }
            int coupons = toInt(s(deal, DEAL_COUPONS));
            if (coupons == 0 && !s(deal, DEAL_COUPONS).equals("-1") && !s(deal, DEAL_COUPONS).isEmpty()) {
                return status("Error: No coupons left");
            }
            if (coupons > 0) {
                deal.addProperty(DEAL_COUPONS, String.valueOf(coupons - 1));
            }
        }
        JsonObject location = db.byId("locations", deal != null ? s(deal, DEAL_LOC) : str(b, TXN_LOC));
        JsonObject tour = db.byId("tours", str(b, "tourid"));
        txn.addProperty("title", location != null ? s(location, "title") : s(tour, "title"));
        txn.addProperty("datetime", Store.now());
        txn.addProperty("ip", ip);
        String id = db.insert("transactions", txn);
        txn.addProperty("txnid", id);
        return created(id);
    }

    private Object report(JsonObject b) {
        if (db.byId("tours", str(b, "tourid")) == null || str(b, "reason").isEmpty()) {
            return status("Error: A known tour and a reason are required");
        }
        JsonObject r = b.deepCopy();
        r.addProperty("datecreated", Store.now());
        db.insert("reports", r);
        return status("OK");
    }

    // Google Directions and Elevation (maps.googleapis.com), computed from the given coordinates: there is no map data here.

    private static double[] point(String latLng) {
        String[] ll = latLng.split(",");
        return new double[]{toDouble(ll[0].trim()), toDouble(ll[1].trim())};
    }

    private static double meters(double[] from, double[] to) {
        return miles(from[0], from[1], to[0], to[1]) * 1609.344;
    }

    private static JsonObject google(String status, String key, JsonArray results) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add(key, results);
        return o;
    }

    /**
     * One walking route of straight legs from the origin through the waypoints to the destination, each leg's distance in
     * whole metres; with "optimize:true" the nearest waypoint not yet visited comes next.
     */
    private Object directions(JsonObject b) {
        // Google also accepts place names or addresses as origin and destination, but here only
        // "lat,lng" text is taken and anything without a comma ends as INVALID_REQUEST. The "key"
        // parameter is never checked in this stub, while Google answers a request without a valid
        // key with REQUEST_DENIED.
        if (!str(b, "origin").contains(",") || !str(b, "destination").contains(",")) {
            return google("INVALID_REQUEST", "routes", new JsonArray());
        }
        List<double[]> stops = new ArrayList<>();
        boolean optimize = false;
        for (String waypoint : str(b, "waypoints").split("\\|")) {
            optimize |= waypoint.equals("optimize:true");
            if (waypoint.contains(",")) {
                stops.add(point(waypoint));
            }
        }
        stops.add(point(str(b, "destination")));
        double[] at = point(str(b, "origin"));
        JsonArray legs = new JsonArray();
        while (!stops.isEmpty()) {
            int next = 0;
            // Google's legs follow roads and also carry a duration, addresses and steps, and with
            // optimize:true its route gives a waypoint_order; here a leg holds only its
            // great-circle distance in metres, no waypoint_order is returned, and the legs simply
            // come in the order the stops are visited.
            for (int i = 1; optimize && i < stops.size() - 1; i++) {
                next = meters(at, stops.get(i)) < meters(at, stops.get(next)) ? i : next;
            }
            JsonObject distance = new JsonObject();
            distance.addProperty("value", Math.round(meters(at, stops.get(next))));
            JsonObject leg = new JsonObject();
            leg.add("distance", distance);
            legs.add(leg);
            at = stops.remove(next);
        }
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        return google("OK", "routes", routes);
    }

    /** No terrain data here: the height in metres is a smooth surface over the coordinates, the same for the same point. */
    private Object elevation(JsonObject b) {
        JsonArray results = new JsonArray();
        for (String location : str(b, "locations").split("\\|")) {
            // Google's Elevation API also takes an encoded polyline ("enc:...") or a path with
            // samples; here each "|"-separated part must be "lat,lng", so any other form makes the
            // whole call INVALID_REQUEST.
            if (!location.contains(",")) {
                return google("INVALID_REQUEST", "results", new JsonArray());
            }
            double[] at = point(location);
            JsonObject o = new JsonObject();
            o.addProperty("lat", at[0]);
            o.addProperty("lng", at[1]);
            JsonObject r = new JsonObject();
            // Each result here holds only elevation and location, without the resolution that
            // Google gives for every point.
            r.addProperty("elevation", 200 + 100 * Math.sin(Math.toRadians(at[0] * 60)) * Math.cos(Math.toRadians(at[1] * 60)));
            r.add("location", o);
            results.add(r);
        }
        return google("OK", "results", results);
    }

    // ---------------------------------------------------------------- locations, media

    /** The location with its current deal, if any. */
    private JsonObject locationOut(JsonObject l) {
        JsonObject o = l.deepCopy();
        List<JsonObject> deals = sortedDeals(s(l, "id"));
        o.add(LOC_DEAL, deals.isEmpty() ? JsonNull.INSTANCE : dealOut(deals.get(0)));
        return o;
    }

    private Object location(String id) {
        JsonObject l = db.byId("locations", id);
        return l == null ? status(NO_RESULT) : ok(locationOut(l));
    }

    /** The bare location (not wrapped) with "distance" in miles from the given point. */
    private Object locationDistance(String lat, String lng, String id) {
        JsonObject l = db.byId("locations", id);
        if (l == null) {
            return status(NO_RESULT);
        }
        JsonObject o = locationOut(l);
        o.addProperty("distance", miles(toDouble(lat), toDouble(lng), toDouble(s(l, LOC_LAT)), toDouble(s(l, LOC_LNG))));
        return o;
    }

    private Object createLocation(JsonObject b) {
        if (str(b, "title").isEmpty()) {
            return status("Error: A title is required");
        }
        JsonObject l = new JsonObject();
        merge(l, b, LOC_DEAL, "distance");
        return created(db.insert("locations", l));
    }

    private Object updateLocation(String id, JsonObject b) {
        JsonObject l = db.byId("locations", id);
        if (l == null) {
            return status(NO_RESULT);
        }
        merge(l, b, LOC_DEAL, "distance");
        return created(id);
    }

    private Object deleteLocation(String id) {
        if (!db.delete("locations", id)) {
            return status(NO_RESULT);
        }
        for (JsonObject t : db.table("tours")) {
            t.getAsJsonArray("locations").remove(new JsonPrimitive(id));
        }
        db.table("media").removeAll(db.where("media", "locationid", id));
        return status("OK");
    }

    private Object createMedia(JsonObject b) {
        if (db.byId("locations", str(b, "locationid")) == null) {
            return status("Error: Unknown location");
        }
        JsonObject m = new JsonObject();
        m.addProperty("locationid", str(b, "locationid"));
        m.addProperty("url", str(b, "url"));
        m.addProperty("imgurl", str(b, "imgurl"));
        m.addProperty("description", str(b, "description"));
        db.insert("media", m);
        return status("OK");
    }

    /**
     * Google geocoding over the stand-in's own places: by "address" (the places whose title and address hold every word
     * of it) or by "latlng" (the nearest place).
     */
    private Object geocode(JsonObject b) {
        List<JsonObject> found = new ArrayList<>();
        String[] point = str(b, "latlng").split(",");
        for (JsonObject l : db.table("locations")) {
            // Google's reverse geocoding can give several results, from street address up to
            // country; here latlng yields only the one nearest location, however far away it is,
            // and ZERO_RESULTS only when there are no locations at all.
            if (b.has("latlng")) {
                if (found.isEmpty() || milesTo(point, l) < milesTo(point, found.get(0))) {
                    found.clear();
                    found.add(l);
                }
            } else {
                // A request with neither address nor latlng finds nothing here and answers
                // ZERO_RESULTS, where Google answers INVALID_REQUEST.
                boolean all = !str(b, "address").isEmpty();
                for (String word : str(b, "address").split("[^\\p{L}\\p{N}]+")) {
                    all &= contains(s(l, "title") + " " + s(l, "address"), word);
                }
                if (all) {
                    found.add(l);
                }
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject l : found) {
            // A result here carries only formatted_address, three address components and
            // geometry.location; Google's results also have place_id, types, and a location_type
            // and viewport in geometry.
            JsonObject r = new JsonObject();
            r.addProperty("formatted_address", s(l, "address") + ", " + s(l, "zip") + ", " + s(l, "country"));
            JsonArray components = new JsonArray();
            components.add(addressComponent(s(l, "address"), "route"));
            components.add(addressComponent(s(l, "zip"), "postal_code"));
            components.add(addressComponent(s(l, "country"), "country"));
            r.add("address_components", components);
            JsonObject location = new JsonObject();
            location.addProperty("lat", toDouble(s(l, LOC_LAT)));
            location.addProperty("lng", toDouble(s(l, LOC_LNG)));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            r.add("geometry", geometry);
            results.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return o;
    }

    private static double milesTo(String[] point, JsonObject l) {
        return miles(toDouble(point[0]), toDouble(point.length > 1 ? point[1] : ""), toDouble(s(l, LOC_LAT)), toDouble(s(l, LOC_LNG)));
    }

    private static JsonObject addressComponent(String name, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", name);
        c.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        c.add("types", types);
        return c;
    }

    /** A web page of the place whose link a user shares, with its Open Graph title and image; the index page has neither. */
    private Object placePage(String id) {
        JsonObject l = id == null ? null : db.byId("locations", id);
        if (id != null && l == null) {
            return status(NO_RESULT);
        }
        StringBuilder html = new StringBuilder("<html><head><title>");
        if (l == null) {
            html.append("Trails</title></head><body>");
            for (JsonObject place : db.table("locations")) {
                html.append("<p><a href=\"/page/").append(s(place, "id")).append("\">").append(xml(s(place, "title"))).append("</a></p>");
            }
        } else {
            html.append(xml(s(l, "title"))).append(" - Trails</title>")
                    .append("<meta property=\"og:title\" content=\"").append(xml(s(l, "title"))).append("\">")
                    .append("<meta property=\"og:image\" content=\"https://api.roamer.example/uploads/").append(xml(s(l, LOC_IMAGE)))
                    .append("\"></head><body><h1>").append(xml(s(l, "title"))).append("</h1><p>").append(xml(s(l, "description"))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- deals

    /** Active and not expired. */
    private static boolean current(JsonObject d) {
        return s(d, "active").equals("1") && s(d, "expiry").compareTo(Store.today()) >= 0;
    }

    /** The location's deals, the current one first, then the newest first. */
    private List<JsonObject> sortedDeals(String locationId) {
        List<JsonObject> deals = db.where("deals", DEAL_LOC, locationId);
        Collections.sort(deals, (a, c) -> current(a) != current(c) ? (current(a) ? -1 : 1) : toInt(s(c, "id")) - toInt(s(a, "id")));
        return deals;
    }

    private static JsonObject dealOut(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.addProperty("id", toInt(s(d, "id")));
        return o;
    }

    /** No deal gives the status text DealResource looks for, spaced as it expects. */
    private Object deals(String locationId) {
        List<JsonObject> deals = sortedDeals(locationId);
        if (deals.isEmpty()) {
            return "{\"status\": \"" + NO_RESULT + "\", \"results\": []}";
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : deals) {
            out.add(dealOut(d));
        }
        return ok(out);
    }

    private Object createDeal(JsonObject b) {
        if (db.byId("locations", str(b, DEAL_LOC)) == null || str(b, "description").isEmpty()) {
            return status("Error: A known location and a description are required");
        }
        JsonObject d = new JsonObject();
        merge(d, b);
        if (!s(d, "active").equals("1")) {
            d.addProperty("active", "0");
        }
        return created(db.insert("deals", d));
    }

    private Object updateDeal(String id, JsonObject b) {
        JsonObject d = db.byId("deals", id);
        if (d == null) {
            return status(NO_RESULT);
        }
        merge(d, b);
        return created(id);
    }

    /** Swaps a consent code for a refresh and an access token (the stand-in's own; PayPal is not reached) once billing grants it. */
    private Object paypalConsent(JsonObject b) {
        if (str(b, "code").isEmpty() || !Billing.consentGranted()) {
            return status("Error: PayPal refused the consent");
        }
        JsonObject o = status("OK");
        String refresh = Store.token();
        paypalTokens.put(refresh, Store.token());
        o.addProperty("refresh_token", refresh);
        o.addProperty("access_token", paypalTokens.get(refresh));
        return o;
    }

    private Object paypalToken(JsonObject b) {
        String refresh = str(b, "refresh_token");
        if (!paypalTokens.containsKey(refresh) || !Billing.consentGranted()) {
            return status("Error: PayPal refused the refresh token");
        }
        paypalTokens.put(refresh, Store.token());
        JsonObject o = status("OK");
        o.addProperty("access_token", paypalTokens.get(refresh));
        return o;
    }

    /** A PayPal payment: "failed" (unpaid) unless billing approves payments. */
    private Object paypalPayment(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "PAY-" + Store.token());
        o.addProperty("state", Billing.paymentsApproved() ? "approved" : "failed");
        o.addProperty("amount", str(b, "amount"));
        return o;
    }

    // ---------------------------------------------------------------- books

    /**
     * catalog/{filter|search}/{letter|keyword}/{offset}/{limit} (offset = row index), or the older
     * catalog/{filter|search}/{letter|keyword}/{language}/{page} (pages of 20).
     * A filter matches titles by their first letter, a search titles and authors by a keyword.
     */
    private Object catalog(String[] p, boolean byLetter) {
        boolean byLanguage = !p[3].matches("-?\\d+");
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : db.table("books")) {
            String title = s(book, "title");
            boolean match = byLetter ? title.toLowerCase(Locale.ROOT).startsWith(p[2].toLowerCase(Locale.ROOT)) : contains(title + "\n" + s(book, "author"), p[2]);
            if (match && (!byLanguage || s(book, "language").equalsIgnoreCase(p[3]))) {
                books.add(book);
            }
        }
        Collections.sort(books, Comparator.comparing((JsonObject book) -> s(book, "title")));
        JsonArray out = new JsonArray();
        for (JsonObject book : books) {
            JsonObject o = book.deepCopy();
            for (JsonObject t : db.where("tours", "etext", s(book, "etext"))) {
                if (s(t, "type").equals("1")) {
                    o.addProperty("id", s(t, "id"));
                }
            }
            out.add(o);
        }
        return byLanguage ? page(out, toInt(p[4]) * 20, 20) : page(out, toInt(p[3]), toInt(p[4]));
    }

    /**
     * cache/epub/{etext}/pg{etext}.epub: an epub built from the catalogue book's chapters; null (not found) for a book
     * without chapters or any other file.
     */
    private Object epub(String etext, String file) {
        List<JsonObject> chapters = db.where("chapters", "etext", etext);
        List<JsonObject> books = db.where("books", "etext", etext);
        // Project Gutenberg serves a prebuilt file for each book. Here the epub is assembled on
        // every request from the stored chapters, each chapter becoming one XHTML page with its
        // whole text in a single paragraph.
        if (chapters.isEmpty() || books.isEmpty() || !file.equals("pg" + etext + ".epub")) {
            return null;
        }
        StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip(zip, "mimetype", "application/epub+zip");
            zip(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int i = 1; i <= chapters.size(); i++) {
                JsonObject c = chapters.get(i - 1);
                items.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>").append(xml(s(c, "title")))
                        .append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
                zip(zip, "OEBPS/c" + i + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + xml(s(c, "title"))
                        + "</title></head><body><h2>" + xml(s(c, "title")) + "</h2><p>" + xml(s(c, "text")) + "</p></body></html>");
            }
            JsonObject book = books.get(0);
            zip(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + xml(s(book, "title")) + "</dc:title><dc:creator>"
                    + xml(s(book, "author")) + "</dc:creator><dc:identifier id=\"id\">" + etext + "</dc:identifier></metadata><manifest>" + items
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            zip(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><docTitle><text>"
                    + xml(s(book, "title")) + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void zip(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** The text escaped for XML and HTML content and attribute values. */
    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
