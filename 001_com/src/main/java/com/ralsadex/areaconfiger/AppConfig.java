/*
 * Loads one JSON configuration file, whose path comes from a product property, and answers string
 * and list lookups against it. The JSON is read once, when the eager singleton is built at class
 * initialization. Each lookup is delegated to the AreaConfiger stored by getInstance, so
 * getInstance must run before any lookup. Every lookup refuses the key that names the JSON path
 * and logs an error when the JSON failed to load.
 */
package com.ralsadex.areaconfiger;

import android.util.Log;

import commentjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class  AppConfig {
    private static String TAG = AppConfig.class.getName();
    private JSONObject appJsonObject;
    /**
     * Built eagerly, so the constructor reads the file once per process, before any configer has
     * been supplied.
     */
    private static AppConfig ourInstance = new AppConfig();

    /**
     * getString strips this prefix from a key before the lookup.
     */
    public final String APPJSONKEYPRE = "ro.sita.cfg.app";// app里面配置的key都是已此开头
    /**
     * Lookups reject this exact key.
     */
    public static final String APPJSONPAHKEY = "ro.sita.cfg.model.Apps.USER";//app.json在前端的key
    /**
     * Each call replaces the shared static configer that all later lookups use.
     */
    public static AppConfig getInstance(AreaConfiger configer) {
        mAreaConfiger = configer;
        return ourInstance;
    }
    private AppConfig() {
        String appJsonPath = ProductConfiger.loadProducatConfig(APPJSONPAHKEY, "NULL");
        Log.d(TAG,"appJsonPath = "+appJsonPath);
        // appJsonObject stays null if reading or parsing fails, and each lookup checks for that.
        appJsonObject = Utils.parseFileToJsonObject(Utils.readConfigFile(appJsonPath));
    }

    public static AreaConfiger mAreaConfiger;

    /**
     * Passes the key through unchanged, unlike getString. Returns null when there is no JSON or
     * when the key is the path key.
     */
    public String getAppSurpport(String key) {
        Log.d(TAG,"getAppSurpport key = "+ key);
        if (appJsonObject == null || APPJSONPAHKEY.equals(key)) {
            Log.e(TAG, "getAppSurpport ERROR: appJsonObject = " + appJsonObject);
            return null;
        } else {
            return mAreaConfiger.loadJsonConfig(appJsonObject, key);
        }
    }


    /**
     * Falls back to defaultValue in three cases: there is no JSON, the key is the path key, or the
     * configer finds nothing for the stripped key.
     */
    public String getString(String key, String defaultValue) {
        String returnValue = defaultValue;
        if (appJsonObject == null || APPJSONPAHKEY.equals(key)) {
            Log.e(TAG, "ERROR: appJsonObject = " + appJsonObject + ",key = " + key);
        } else {
            returnValue = mAreaConfiger.loadJsonConfig(appJsonObject, getAppJsonKey(key));
            if (returnValue != null) {//appjson有配置以appjson为准，未配置的以默认为准
                Log.d(TAG,"get from app json " + "returnValue = "+returnValue);
            } else {
                returnValue = defaultValue;
                Log.d(TAG,"get from default, "+"key = " + key + ",def = " + defaultValue);
            }
        }
        return returnValue;
    }


    /**
     * Returns a new empty list on error; otherwise returns whatever the configer gives back for
     * the unstripped key.
     */
    public List<String> getStringList(String key) {
        List<String> returnList = new ArrayList<>();
        if (appJsonObject == null || APPJSONPAHKEY.equals(key)) {
            Log.e(TAG, "ERROR: appJsonObject = " + appJsonObject + ",key = " + key);
        } else {
            returnList = mAreaConfiger.loadJsonConfigList(appJsonObject, key);
        }
        return returnList;
    }

    /**
     * Example: "ro.sita.cfg.app.foo" has the prefix at index 0, and the prefix is 15 characters
     * long. The substring therefore starts at 0+15+1 = 16, where the extra 1 skips the dot, giving
     * "foo". Keys without the prefix, and keys that Utils.isValid rejects, are returned unchanged.
     */
    private String getAppJsonKey(String key){
        String appKey;
        if (!Utils.isValid(key, "NULL")) {
            Log.w(TAG,"getAppJsonKey() key = "+key+ ", is no Valid");
            return key;
        } else {
            int index = key.indexOf(APPJSONKEYPRE);
            appKey = key;
            if (index != -1) {
                Log.d(TAG,"getAppJsonKey() index = "+ index+",length = "+key.length());
                appKey = key.substring(index + APPJSONKEYPRE.length() + 1, key.length());
            }
        }
        return appKey;
    }
}
