/*
 * JSON conversion through one Gson built when the class loads; toJson and both fromJson overloads
 * delegate to it, and getGson hands out the same instance.
 */
package com.ralsadex.ff.component.utils.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/** One shared Gson for the launcher's JSON. */
public final class GsonUtils {

    /**
     * Null fields are written out as explicit nulls, and characters such as < or = stay literal
     * rather than being unicode-escaped.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
