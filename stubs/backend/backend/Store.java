/* Part of the backend stand-in (BackendServer): the in-memory store, seeded from seed.json. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** Tables by name; each row a JSON object with the fields the app's models parse. */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    static Store seeded() {
        Store s = new Store();
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                List<JsonObject> rows = s.table(t.getKey());
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend seed.json: " + e, e);
        }
        return s;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose field, read as text, equals value; null if none. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Like find, but an unknown value is refused. */
    public JsonObject require(String table, String field, String value) throws BackendServer.Refusal {
        JsonObject row = find(table, field, value);
        if (row == null) {
            throw new BackendServer.Refusal(1, "unknown " + table + " " + field + "=" + value);
        }
        return row;
    }

    /** Rows of a table whose field, read as text, equals value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** One more than the largest numeric value of the field in the table. */
    public String nextId(String table, String field) {
        long max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(field)) {
                try {
                    max = Math.max(max, Long.parseLong(row.get(field).getAsString()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * A page of rows in BasePageModel's shape: {"list":[...],"page_config":{nowindex,perpage,total}},
     * nowindex counted from 1.
     */
    public static Map<String, Object> page(List<JsonObject> rows, int nowindex, int perpage) {
        int index = Math.max(1, nowindex);
        int size = Math.max(1, perpage);
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
            list.add(rows.get(i));
        }
        Map<String, Object> pageConfig = new LinkedHashMap<>();
        pageConfig.put("nowindex", index);
        pageConfig.put("perpage", size);
        pageConfig.put("total", rows.size());
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("list", list);
        content.put("page_config", pageConfig);
        return content;
    }
}
