package com.renrirex.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of the server replacement: named tables of rows (a row is a map of column to value),
 * filled from the seed files and changed by the calls, plus the merged "settings" of the seeds.
 *
 * <p>Every service runs while holding this object's lock, so services use the live tables freely.
 * Code outside a service (a test) reads through {@link #rows} (a copy) or synchronizes on the store.
 */
public final class Store {
    private final Map<String, List<Map<String, Object>>> tables =
            new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Object> settings = new LinkedHashMap<String, Object>();

    /** The live rows of a table (created empty when absent). */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A copy of the rows of a table. */
    public synchronized List<Map<String, Object>> rows(String name) {
        List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(name)) {
            copy.add(new LinkedHashMap<String, Object>(row));
        }
        return copy;
    }

    /** The first row whose column equals the value (compared as text), or null. */
    public synchronized Map<String, Object> find(String table, String column, Object value) {
        List<Map<String, Object>> found = findAll(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The live rows whose column equals the value (compared as text). */
    public synchronized List<Map<String, Object>> findAll(String table, String column, Object value) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        String wanted = value == null ? null : String.valueOf(value);
        for (Map<String, Object> row : table(table)) {
            Object cell = row.get(column);
            String text = cell == null ? null : String.valueOf(cell);
            if (wanted == null ? text == null : wanted.equals(text)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Appends a row (kept as given) and returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose column equals the value; returns how many went. */
    public synchronized int delete(String table, String column, Object value) {
        List<Map<String, Object>> found = findAll(table, column, value);
        table(table).removeAll(found);
        return found.size();
    }

    public synchronized Object setting(String name) {
        return settings.get(name);
    }

    public synchronized long setting(String name, long defaultValue) {
        Object value = settings.get(name);
        return value == null ? defaultValue : Long.parseLong(String.valueOf(value));
    }

    public synchronized void setSetting(String name, Object value) {
        settings.put(name, value);
    }

    /**
     * Merges one seed file: "settings" (an object) joins the settings, every other array joins the
     * table of its name; "modules" is read by the server, not stored.
     */
    synchronized void load(JSONObject seed) throws JSONException {
        Iterator<String> keys = seed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = seed.get(key);
            if (key.equals("modules")) {
                continue;
            }
            if (key.equals("settings") && value instanceof JSONObject) {
                settings.putAll(toMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray rows = (JSONArray) value;
                for (int i = 0; i < rows.length(); i++) {
                    table(key).add(toMap(rows.getJSONObject(i)));
                }
            } else {
                throw new JSONException("seed key \"" + key + "\" must be an array of rows");
            }
        }
    }

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    public static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Plain maps and lists back to org.json values (for JSON replies). */
    @SuppressWarnings("unchecked")
    public static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<Object>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
