/*
 * Converts between hex strings and byte arrays and between Java objects and JSON, creating a new
 * Gson instance per call so calls share no state. The JSON readers differ in how failures surface:
 * the stream and file readers catch errors and return null, while the string reader lets Gson
 * exceptions reach the caller. isValidJson builds on the file reader and, when the parsed object
 * is Checkable, lets its check method give the final answer.
 */
package com.ralsadex.cyberui.middleware.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsadex.ff.component.utils.common.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonUtils {

    public static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Parses hex text into bytes after trimming and uppercasing, so lowercase digits are accepted;
     * an odd length or any non-hex character returns null, an empty string returns an empty array,
     * and a null argument throws. Each loop pass reads two characters, the second through ++i, so
     * i/2 is the output index: "1a" gives 1*16 + 10 = 26 in buff[0], and "FF" gives 255, stored as
     * byte -1.
     */
    public static byte[] StringToBytes(String xy) {
        xy = xy.toUpperCase().trim();
        if (xy.length() % 2 != 0) {
            return null;
        }
        byte[] buff = new byte[xy.length() / 2];
        for (int i = 0; i < xy.length(); i++) {
            int a = (int) xy.charAt(i);
            if (a >= '0' && a <= '9') {
                a -= 48;
            } else if (a >= 'A' && a <= 'F') {
                a -= 55;
            } else {
                return null;
            }
            int byte0 = a * 16;
            a = (int) xy.charAt(++i);
            if (a >= '0' && a <= '9') {
                a -= 48;
            } else if (a >= 'A' && a <= 'F') {
                a -= 55;
            } else {
                return null;
            }
            a += byte0;
            buff[i / 2] = (byte) a;
        }
        return buff;
    }

    /**
     * Any exception from Gson is printed and null is returned instead of a JSON string.
     */
    public static <T> String ObjectToJson(Object obj) {

        String tojson = null;
        try {
            Gson gson = new Gson();
            tojson = gson.toJson(obj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tojson;
    }

    /**
     * Each byte becomes two uppercase hex digits, the reverse of StringToBytes; masking with 0xFF
     * turns byte -1 into 255 ("FF"), and a one-digit result such as "a" for 10 is padded to "0A".
     * Null input gives null and an empty array gives an empty string.
     */
    public static String bytesToHexString(byte[] bArray) {
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Uses the platform default charset, and any failure is printed and yields null. Closing the
     * reader in finally also closes the caller's stream, so the stream cannot be reused
     * afterwards.
     */
    public static <T> T getResultFromInputStream(InputStream inputStream, Class<T> cls) {
        T jsonResult = null;
        Gson gson = new Gson();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(inputStream);
            jsonResult = gson.fromJson(isr, cls);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != isr) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonResult;
    }

    /**
     * Logs and returns null when the path is empty, the type is null or the file is missing, and
     * also when opening fails or Gson throws JsonParseException. Other runtime exceptions
     * propagate, but the finally block still closes the reader and then the stream, on the
     * successful return as well.
     */
    public static <T> T getResultFromJsonFile(final String jsonFilePath, final Class<T> type) {
        if (TextUtils.isEmpty(jsonFilePath)) {
            LogUtils.e(TAG, "file path is empty!");
            return null;
        }
        if (type == null) {
            LogUtils.e(TAG, "json type can not be null!");
            return null;
        }
        File file = new File(jsonFilePath);
        if (!file.exists()) {
            LogUtils.e(TAG, "file " + jsonFilePath + " is not exists!");
            return null;
        }
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            inputStream = new FileInputStream(file);
            reader = new InputStreamReader(inputStream);
            final Gson gson = new Gson();
            return gson.fromJson(reader, type);
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "file not found: " + e.getMessage());
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "convert to json fail: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "jsonReader close fail: " + e.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "inputStream close fail: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Catches nothing, so malformed JSON throws straight to the caller, unlike the stream and file
     * readers.
     */
    public static <T> T getResultFromJsonString(final String json, final Class<T> type) {
        final Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * @param jsonFilePath json file path
     * @param type         json type
     * @return true valid, false invalid json file
     */
    public static boolean isValidJson(final String jsonFilePath, final Class type) {
        return isValidJson(jsonFilePath, type, true);
    }

    /**
     * @param jsonFilePath json file path
     * @param type         json type
     * @param cascade      not used
     * @return true valid, false invalid json file
     */
    public static boolean isValidJson(final String jsonFilePath, final Class type, boolean cascade) {
        try {
            Object o = getResultFromJsonFile(jsonFilePath, type);
            if (o == null) {
                return false;
            }
            // Only results implementing Checkable get a content check, and any other non-null
            // result returns true.
            if (o instanceof Checkable) {
                return ((Checkable) o).check();
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
