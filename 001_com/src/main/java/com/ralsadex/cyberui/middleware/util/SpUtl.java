/*
 * Each group of keys lives in its own named preferences file, opened in multi-process mode through
 * one helper. Strings are written with apply, so a write is seen in memory at once and reaches
 * disk later. The video provider methods take the app context from ContextUtil instead of one
 * passed in. Parameter sets use the caller's name as the file name, so each set is a file of its
 * own, replaced whole on each save.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Small SharedPreferences helpers: one file each for the template keys, the topic (subject)
 * keys, the video provider, the history tab, and for saved request parameter sets.
 */
public class SpUtl {
    private static final String SP_TEMPLATE = "templatekey";
    private static final String SP_SUBJECT = "subjectkey";
    private static final String SP_VOD = "vodcp";
    private static final String SP_HISTORY_TAB = "historytab";

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static void writeTemplateSP(Context context, String key, String value) {
        sp(context, SP_TEMPLATE).edit().putString(key, value).apply();
    }

    public static String readTemplateSP(Context context, String key, String def) {
        return sp(context, SP_TEMPLATE).getString(key, def);
    }

    public static void writeSubjectSP(Context context, String key, String value) {
        sp(context, SP_SUBJECT).edit().putString(key, value).apply();
    }

    public static String readSubjectSP(Context context, String key, String def) {
        return sp(context, SP_SUBJECT).getString(key, def);
    }

    public static void clearSubjectSP(Context context) {
        sp(context, SP_SUBJECT).edit().clear().apply();
    }

    public static void writeVodSp(String key, String value) {
        sp(ContextUtil.getContext(), SP_VOD).edit().putString(key, value).apply();
    }

    public static String readVodCp(String key, String def) {
        return sp(ContextUtil.getContext(), SP_VOD).getString(key, def);
    }

    public static void writeHistoryTabSP(Context context, String key, String value) {
        sp(context, SP_HISTORY_TAB).edit().putString(key, value).apply();
    }

    public static String readeHistoryTabSP(Context context, String key, String def) {
        return sp(context, SP_HISTORY_TAB).getString(key, def);
    }

    /** Replaces the parameter set saved under name with params. */
    public static void saveParamsToSharePreference(Context context, HashMap<String, String> params, String name) {
        // The clear in the same editor drops keys that params lacks, and SharedPreferences runs
        // the clear before the puts on apply, so the file ends up holding exactly params: saved
        // {a, b}, then saving {b, c}, leaves {b, c}.
        SharedPreferences.Editor editor = sp(context, name).edit().clear();
        for (Map.Entry<String, String> e : params.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }

    /** The parameter set saved under name; empty when none was saved. */
    public static HashMap<String, String> readParamsFromSharePerefence(Context context, String name) {
        HashMap<String, String> params = new HashMap<>();
        // getAll returns every key of the file, and the cast needs every value to be a String, as
        // saveParamsToSharePreference writes them; any other type throws ClassCastException here.
        for (Map.Entry<String, ?> e : sp(context, name).getAll().entrySet()) {
            params.put(e.getKey(), (String) e.getValue());
        }
        return params;
    }
}
