package com.ss.android.ott.uisdk.helper;

import com.google.gson.Gson;

/** The Gson the UI SDK parses its answers with. */
public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
