/*
 * Converts a commentjson tree into plain Java collections: JSON objects become HashMaps, arrays
 * become Lists and every other value becomes its toString() text. getConfig handles one top-level
 * key and passes nested objects and arrays to JSONObjToHashMap and JSONArrayToList, which call
 * each other recursively to any depth. Empty maps, empty lists and empty strings are dropped at
 * every level, so callers cannot tell a missing value from an empty one. The parser keeps no
 * state, and getInstance returns the shared instance.
 */
package com.ralsadex.areaconfiger;

import android.text.TextUtils;
import android.util.Log;

import commentjson.JSONArray;
import commentjson.JSONException;
import commentjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UniversalJsonParser {
    private static final String TAG = "UniversalJsonParser";

    /**
     * The holder class is initialised only on the first call, so the shared instance is created
     * lazily, and JVM class initialisation ensures it is created once.
     */
    public static UniversalJsonParser getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final UniversalJsonParser INSTANCE = new UniversalJsonParser();
    }

    /**
     * Package-private, so classes in this package can still create instances beside the shared
     * one.
     */
    UniversalJsonParser() {
    }

    /**
     * The shape of the result depends on the value under key. An object is merged in unwrapped, so
     * its children become top-level entries and key itself is absent. An array or scalar is stored
     * under key. Example: for {"a":{"b":" x ","c":[]}}, getConfig(json, "a") gives {b=" x "},
     * because c is an empty list. A null json, empty key or missing key yields an empty map, never
     * null.
     */
    public HashMap<String, Object> getConfig(JSONObject mainJsonObject, String key) {
        Log.d(TAG, "getConfig mainJsonObject = " + mainJsonObject + ",key = " + key);
        HashMap<String, Object> resultMap = new HashMap<>();
        if (mainJsonObject == null || TextUtils.isEmpty(key)) {
            Log.w(TAG, "getConfig ERROR mainJsonObject = null or key = null ");
            return resultMap;
        }
        try {
            if (mainJsonObject.has(key)) {
                Object secondObject = mainJsonObject.get(key);
                Log.d(TAG, "getConfig secondObject = " + secondObject);
                if (secondObject instanceof JSONObject) {
                    JSONObject secondJsonObject = (JSONObject) secondObject;
                    Log.d(TAG, "getConfig second-JsonObject is JSONObject");
                    HashMap<String,Object> map = JSONObjToHashMap(secondJsonObject);
                    if (!map.isEmpty()) resultMap.putAll(map);
                } else if (secondObject instanceof JSONArray) { // second level JsonArray
                    Log.d(TAG, "getConfig second-JsonObject is second-JsonArray");
                    List<Object> list = JSONArrayToList((JSONArray) secondObject);
                    if (list.size() > 0) resultMap.put(key, list);
                } else { // second level -- string value
                    String mString = secondObject.toString();
                    Log.d(TAG, "second-value propertyValue : " + mString);
                    if (!TextUtils.isEmpty(mString)) {
                        resultMap.put(key, mString);
                    }
                }
            } else {
                Log.w(TAG, "getConfig There is no key in json fill = " + key);
                return resultMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "resultMap = " + resultMap);
        return resultMap;
    }

    /**
     * Keys are trimmed before they are stored, but values are not, and the lookup still uses the
     * raw key. If two keys trim to the same text, such as "a" and " a ", the one later in keys()
     * iteration overwrites the earlier. On a JSONException, entries gathered before it are kept
     * and the rest are skipped.
     */
    private HashMap<String, Object> JSONObjToHashMap(JSONObject subJsonObject) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            Iterator<String> keys = subJsonObject.keys();
            while (keys.hasNext()) {
                String rawKey = keys.next();
                String key = rawKey.trim();
                Log.d(TAG, "JsonToHashMap key = " + key);
                Object object = subJsonObject.get(rawKey);

                if (object instanceof JSONObject) {
                    Log.d(TAG, "JSONObjToHashMap  " + object + " is JSONObject ");
                    HashMap<String,Object> subHashMap = JSONObjToHashMap((JSONObject) object);
                    if (!subHashMap.isEmpty())
                        map.put(key, subHashMap);
                } else if (object instanceof JSONArray) {
                    Log.d(TAG, "JSONObjToHashMap " + object + " is JSONArray ");
                    List<Object> list = JSONArrayToList((JSONArray) object);
                    if (list.size() > 0)
                        map.put(key, list);
                } else {
                    Log.d(TAG, "JSONObjToHashMap " + object + "  is other ");
                    String mString = object.toString();
                    if (!TextUtils.isEmpty(mString))
                        map.put(key, mString);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Elements keep their array order, but dropped empties shift later ones down. For example,
     * ["x","",["y"]] becomes [x, [y]], so indexes need not match the source array.
     */
    private List<Object> JSONArrayToList(JSONArray JsonArray) {
        List<Object> list = new ArrayList<>();
        try {
            for (int i = 0; i < JsonArray.length(); i++) {
                Object object = JsonArray.get(i);
                Log.d(TAG, "JSONArrayToList object = " + object);
                if (object instanceof JSONObject) {
                    Log.d(TAG, "JSONArrayToList sub  is JSONObject ");
                    HashMap<String,Object> map = JSONObjToHashMap((JSONObject) object);
                    if (!map.isEmpty())
                        list.add(map);
                } else if (object instanceof JSONArray) {
                    Log.d(TAG, "JSONArrayToList sub  is JSONArray ");
                    List<Object> subList = JSONArrayToList((JSONArray) object);
                    if (subList.size() > 0)
                        list.add(subList);
                } else {
                    Log.d(TAG, "JSONArrayToList sub  is other ");
                    String mString = object.toString();
                    if (!TextUtils.isEmpty(mString))
                        list.add(mString);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
