// Stand-in for the app's API server: the in-memory data, seeded at start from the class-path resource /seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/** Tables of JSON objects keyed by "id" (ids are numeric strings), plus the pair sets follows, faves and shares. */
final class Store {

    private final Map<String, List<JsonObject>> tables = new TreeMap<>();
    /** "follower|creator" */
    final Set<String> follows = new LinkedHashSet<>();
    /** "uid|tourId" */
    final Set<String> faves = new LinkedHashSet<>();
    /** "uid|tourId": tours added to a user's list (purchased or free) */
    final Set<String> shares = new LinkedHashSet<>();

    Store() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("follows") || e.getKey().equals("faves") || e.getKey().equals("shares")) {
                Set<String> set = e.getKey().equals("follows") ? follows : e.getKey().equals("faves") ? faves : shares;
                for (JsonElement pair : e.getValue().getAsJsonArray()) {
                    set.add(pair.getAsJsonArray().get(0).getAsString() + "|" + pair.getAsJsonArray().get(1).getAsString());
                }
            } else {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    /** First row whose key equals value, ignoring case; null for an empty value. */
    JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (s(row, key).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (s(row, key).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Gives the row the next free id of its table and stores it. */
    String insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, toInt(s(r, "id")));
        }
        String id = String.valueOf(max + 1);
        row.addProperty("id", id);
        table(table).add(row);
        return id;
    }

    boolean delete(String table, String id) {
        return table(table).remove(byId(table, id));
    }

    /** Removes every pair of the set that names the id on the given side (0 or 1). */
    static void unlink(Set<String> set, int side, String id) {
        List<String> gone = new ArrayList<>();
        for (String pair : set) {
            if (pair.split("\\|", -1)[side].equals(id)) {
                gone.add(pair);
            }
        }
        set.removeAll(gone);
    }

    /** The value of key as a string, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double toDouble(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
