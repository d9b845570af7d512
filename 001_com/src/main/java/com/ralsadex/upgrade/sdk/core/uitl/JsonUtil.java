package com.ralsadex.upgrade.sdk.core.uitl;

import com.google.gson.Gson;

/**
 * JSON of the SDK's requests and headers.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }
}
