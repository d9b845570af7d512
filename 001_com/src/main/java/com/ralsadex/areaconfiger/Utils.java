/*
 * Helpers for loading JSON configuration: readConfigFile returns a file's text, and
 * parseFileToJsonObject turns such text into a commentjson JSONObject. Two string checks compare
 * and convert values.
 */
package com.ralsadex.areaconfiger;

import android.text.TextUtils;
import android.util.Log;

import commentjson.JSONException;
import commentjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Utils {

    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    private static String TAG = Utils.class.getName();

    /**
     * Takes JSON text, not a path. Null input and text that fails to parse both return null, so
     * callers must check for it.
     */
    public static JSONObject parseFileToJsonObject(String configStr) {
        if (configStr == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(configStr);

        } catch (JSONException e) {
            Log.e(TAG, "JSONException e = " + e.toString());
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them:
     * "{\n\"a\":1\n}" is read as "{\"a\":1}". The file is decoded with the platform default
     * charset. A missing file returns null, while a read error returns whatever was collected
     * before it, possibly an empty string.
     */
    public static String readConfigFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.d(TAG, filePath + " is not exists");
            return null;
        }
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                sbf.append(tempStr);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sbf.toString();
    }

    /**
     * True only when value1 is non-empty and differs from value2. So isValid("a", null) is true,
     * while isValid("a", "a") and isValid("", "b") are false.
     */
    public static boolean isValid(String value1, String value2) {
        return TextUtils.isEmpty(value1) || value1.equals(value2) ? false : true;
    }

    /**
     * Calling equalsIgnoreCase on the constant makes null input return false. Only "true" in any
     * case maps to true, so "1" or "yes" give false.
     */
    public static boolean stringToBool(String enable_str) {
        return VALUE_TRUE.equalsIgnoreCase(enable_str);
    }
}
