/*
 * Stores string lists as JSON array text in SharedPreferences and reads them back. It keeps a
 * de-duplicated list of user-edited tab ids in the tabName file, and reads and writes integers in
 * a preferences file named after the package. Writes use commit, so each one finishes before the
 * method returns.
 */
package com.ralsadex.cyberui.middleware.util.subscriber;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SubscriberUtils {

    public static final String TAG = "Subscriber_Utils";

    public static final String SP_TABNAME = "tabName";

    public static final String SP_KEY_ALL_TABS = "tabNameAll";

    public static final String SP_KEY_EDITED_TABS = "tabNameUserEdited";

    /**
     * Same string as SP_TABNAME, which is used as a file name, while this one is used as a key.
     */
    public static final String SP_KEY_ORDERED_TABS = "tabName";


    public static boolean hasOnPause = false;


    /**
     * 把字符串数组转换成json数组来存储
     */
    public static void setStringArray(Context context, String prefsName, String key, String[] values) {
        try {
            SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            JSONArray jsonArray = new JSONArray("[]");

            // A null or empty array is stored as "[]" rather than removed.
            if (values != null && values.length > 0  ) {
                for (String value : values) {
                    jsonArray.put(value);
                }
            }
            SharedPreferences.Editor edit = settings.edit();
            edit.putString(key, jsonArray.toString());
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取json数组
     */
    public static String[] getStringArray(Context context, String prefsName, String key) {

        // Stays null when the key is missing, holds "[]", or fails to parse, so callers get null
        // and never an empty array; for a stored ["a","b"] the result is {"a", "b"}.
        String[] strArray = null;
        try {
            SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            JSONArray jsonArray = new JSONArray(settings.getString(key,"[]"));
            Log.v(TAG, "   jsonArray.length()=====" + jsonArray.length());
            if (jsonArray.length() > 0) {
                strArray = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    strArray[i] = jsonArray.getString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strArray;
    }

    /**
     * 添加用户编辑的栏目id
     */
    public static void addUserEditedTab(Context context,String tabId) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SP_TABNAME, Context.MODE_PRIVATE);
            // Always uses the tabName file and the tabNameUserEdited key, whatever file other
            // callers pass to the array methods.
            JSONArray jsonArray = new JSONArray(settings.getString(SP_KEY_EDITED_TABS, "[]"));
            Log.v(TAG, "   jsonArray.length()=====" + jsonArray.length());
            //已保存的栏目id
            List<String> list = new ArrayList<String>();

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
            }

            // Appends only unseen ids and keeps insertion order: with ["3"] stored, adding "3"
            // writes nothing and adding "5" stores ["3","5"].
            if (!list.contains(tabId)) {
                jsonArray.put(tabId);
                SharedPreferences.Editor edit = settings.edit();
                edit.putString(SP_KEY_EDITED_TABS, jsonArray.toString());

                edit.commit();
            }


        } catch (Exception e) {
            // Any JSON or preferences error thrown before the commit is only printed, and the
            // stored list stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 获取 SharedPreferences int值
     */
    public static int getInt(Context context, String key, int defaultvalue) {
        SharedPreferences sPreferences = null;
        int result = defaultvalue;
        // This package-named file is separate from the tabName file used by the tab methods above.
        sPreferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        result = sPreferences.getInt(key, defaultvalue);
        return result;
    }

    /**
     * 设置 SharedPreferences integer值
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences sPreferences = null;
        sPreferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        sPreferences.edit().putInt(key, value).commit();
    }

}
