/*
 * Holds the operator configuration as a JSON object, loaded once from the file path named by the
 * persist.sys.matrix.itv.cfgpath system property. Loading happens in the constructor of the
 * eagerly created instance, so later changes to that property have no effect. Lookups go either to
 * UniversalJsonParser or to the AreaConfiger passed into the most recent getInstance call. That
 * call must happen before getOperatorSurpport.
 */
package com.ralsadex.areaconfiger;

import android.os.SystemProperties;
import android.util.Log;

import commentjson.JSONObject;

import java.util.HashMap;

public class OperatorConfig {

    private static String TAG = OperatorConfig.class.getName();
    private static OperatorConfig ourInstance = new OperatorConfig();
    private JSONObject operatorJsonObject;

    public static final String OPERATOR_JSON_PATH_KEY = "persist.sys.matrix.itv.cfgpath";
    public static AreaConfiger mAreaConfiger;
    

    /**
     * Replaces the shared static AreaConfiger on each call; every holder of the singleton then
     * uses the latest one.
     */
    public static OperatorConfig getInstance(AreaConfiger areaConfiger) {
        mAreaConfiger = areaConfiger;
        return ourInstance;
    }

    private OperatorConfig() {
        String operator_json_path = SystemProperties.get(OPERATOR_JSON_PATH_KEY);
        Log.d(TAG, "OperatorConfig operatorJsonPath :" + operator_json_path);
        String itvCfgString  = Utils.readConfigFile(operator_json_path);
        operatorJsonObject = Utils.parseFileToJsonObject(itvCfgString);
    }

    public HashMap<String, Object> getOperatorConfig(String key) {
        return UniversalJsonParser.getInstance().getConfig(operatorJsonObject,key);
    }

    /**
     * 从运营商配置的JSON中获取key对应的值
     *
     * @param key 配置项
     * @return 配置未加载或key无效时返回null
     */
    public String getOperatorSurpport(String key) {
        Log.d(TAG, "getOperatorSurpport key = " + key);

        // Returns null when the file was not parsed into an object, and also when the key is the
        // path property's own name.
        if (operatorJsonObject == null || OPERATOR_JSON_PATH_KEY.equals(key)) {
            Log.e(TAG, "ERROR: operatorJsonObject = " + operatorJsonObject);
            return null;
        }
        return mAreaConfiger.loadJsonConfig(operatorJsonObject, key);

    }
}
