package com.ralsadex.cyberui.middleware.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

/**
 * The utility to transform json string, file and stream to object.
 */

public class GsonFormatUtil {
    private static final String TAG = "GsonFormatUtil";

    /**
     * Shared by every overload that receives a null Gson. getGson creates it lazily unless setGson
     * supplied one first.
     */
    private static Gson sGson;

    /**
     * Set the {@link com.google.gson.Gson} instance.
     *
     * @param gson instance
     */
    public static void setGson(Gson gson) {
        // A null argument is ignored, so the current instance stays in place.
        if (gson != null) {
            sGson = gson;
        }
    }

    /**
     * Get the {@link com.google.gson.Gson} instance.
     *
     * @return Gson instance
     */
    public static Gson getGson() {
        if (sGson == null) {
            // Checked again inside the lock so that concurrent first callers create only one Gson.
            synchronized (GsonFormatUtil.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }

    /**
     * The static method to get object which loads from a json file.
     *
     * @param jsonFilePath The json file absolute path
     * @param clazz The object clazz
     * @param <T> The object type
     * @return The object.
     */
    public static <T> T getResultFromJsonFile(String jsonFilePath, Class<T> clazz) {
        return fromFile(getGson(), jsonFilePath, clazz);
    }

    /**
     * The static method to get object which loads json string.
     *
     * @param json The json string
     * @param clazz The object clazz
     * @param <T> The object type
     * @return The object.
     */
    public static <T> T getResultFromJsonString(String json, Class<T> clazz) {
        return fromJsonString(getGson(), json, clazz);
    }

    /**
     * The static method to get object which loads from an input stream.
     *
     * @param input The InputStream object
     * @param <T> The object type
     * @return The object.
     */
    public static <T> T getResultFromInputStream(InputStream input, Class<T> clazz) {
        return fromStream(getGson(), input, clazz);
    }

    /**
     * Returns null for a null or empty string and for malformed JSON. Only JsonParseException is
     * caught, so other runtime exceptions from Gson reach the caller.
     */
    public static <T> T fromJsonString(Gson gson, String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            Logger.e(TAG, "fromJsonString():: input jsonString is empty!");
            return null;
        }
        if (gson == null) {
            gson = getGson();
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger.e(TAG, "fromJsonString():: error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null on any failure, since every Throwable is caught. The caller's stream is closed
     * afterwards, because closing the reader closes the stream it wraps.
     */
    public static <T> T fromStream(Gson gson, InputStream input, Class<T> clazz) {
        if (input == null) {
            Logger.e(TAG, "fromStream():: inputStream is empty!");
            return null;
        }
        if (gson == null) {
            gson = getGson();
        }
        InputStreamReader streamReader = null;
        try {
            // Decodes using the platform default charset.
            streamReader = new InputStreamReader(input);
            return gson.fromJson(streamReader, clazz);
        } catch (Throwable e) {
            Logger.e(TAG, "fromStream():: error: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(streamReader);
        }
        return null;
    }

    /**
     * Returns null for an empty path, a missing file, or any open, read or parse failure.
     */
    public static <T> T fromFile(Gson gson, String jsonFilePath, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonFilePath)) {
            Logger.e(TAG, "fromFile():: filePath is empty!");
            return null;
        }
        File file = new File(jsonFilePath);
        if (!file.exists()) {
            Logger.e(TAG, "fromFile():: file "+ jsonFilePath + " is not exists!");
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            return fromStream(gson, stream, clazz);
        } catch (FileNotFoundException | SecurityException e) {
            Logger.e(TAG, "fromFile():: error: " + e.getMessage());
        } finally {
            // On the normal path fromStream has already closed this stream, and the second close
            // is silently ignored.
            IOUtils.closeQuietly(stream);
        }
        return null;
    }

}
