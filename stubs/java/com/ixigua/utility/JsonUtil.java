package com.ixigua.utility;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the ixigua utility JsonUtil: builds and fills JSONObjects from key, value pairs. */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** Parses json; an empty or bad string gives an empty object. */
    public static JSONObject buildJsonObject(String json) {
        try {
            return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** An object of the pairs key1, value1, key2, value2 … */
    public static JSONObject buildJsonObject(Object... keyValues) {
        return appendJsonObject(new JSONObject(), keyValues);
    }

    /** Adds the pairs to obj (a new object when obj is null) and returns it. */
    public static JSONObject appendJsonObject(JSONObject obj, Object... keyValues) {
        JSONObject out = obj == null ? new JSONObject() : obj;
        for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
            put(out, String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return out;
    }

    public static void put(JSONObject obj, String key, Object value) {
        if (obj == null || key == null) {
            return;
        }
        try {
            obj.put(key, value);
        } catch (JSONException ignored) {
            // a NaN or infinite number is left out
        }
    }
}
