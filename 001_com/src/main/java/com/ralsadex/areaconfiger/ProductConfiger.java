/*
 * Wraps product property lookups done through TvManager. The context that TvManager needs is
 * captured only when getInstance first builds the singleton. Contexts passed to later getInstance
 * calls are ignored, and the static getProperty depends on that earlier call. loadProducatConfig
 * adds a fallback chain: new property, then the legacy key map, then the caller's default.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;
import android.util.Log;

import com.ralsadex.areaconfiger.legacy.ILegacySupportOne;
import com.ralsadex.tvmanager.TvManager;

/**
 * 产品相关配置信息
 */
public class ProductConfiger {

    private static Context mContext;
    private static String TAG = ProductConfiger.class.getName();

    private static volatile ProductConfiger productConfiger = null;

    private ProductConfiger(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on a volatile field, so at most one instance is built even under
     * concurrent first calls.
     */
    public static ProductConfiger getInstance(Context context) {
        if (productConfiger == null) {
            synchronized (ProductConfiger.class) {
                if (productConfiger == null) {
                    productConfiger = new ProductConfiger(context);
                }
            }
        }
        return productConfiger;
    }

    /**
     * 依赖tvmanager 来获取fpp key对应的值
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getProperty(String key, String defValue) {
        Log.d(TAG, "begin getProperty key = " + key);

        // Uses the static context captured by the constructor, which stays null until getInstance
        // has run once.
        String returnValue = TvManager.getInstance(mContext).getProperty().get(key, defValue);
        Log.d(TAG, "end getProperty key = " + key + ",defValue = " + defValue + ",returnValue = " + returnValue );

        return returnValue;
    }

    /**
     * 只获取老版本的fpp属性值
     * @param key
     * @param defValue
     * @return
     */
    private static String loadProducatConfigOld(String key, String defValue){

        Log.v(TAG, "loadProducatConfigOld()");
        String oldKeyV = null;
        // Keys without a legacy entry, and legacy entries that yield null or an empty string, both
        // give defValue.
        ILegacySupportOne old = ILegacySupportOne.legacyOneKeyMap.get(key);
        if(old != null){
            String vv = old.getLegacyOneKeyValue();

            if(vv!=null && !"".equals(vv)){
                oldKeyV = vv;
            }
            else{
                oldKeyV = defValue;
            }
        }
        else{
            oldKeyV = defValue;
        }
        return oldKeyV;
    }

    /**
     * 新老版本的fpp都兼容
     * 优先获取新版本的fpp属性值，如果新版本的fpp没有，去获取老版本的fpp属性值
     *
     * @param key
     * @param default_value
     * @return
     */
    public static String loadProducatConfig(String key, String default_value){

        // Each stage asks for "NULL" as its default, so a stage that finds nothing is detected by
        // Utils.isValid and the next stage is tried.
        String newKeyV = getProperty(key, "NULL");
        if(Utils.isValid(newKeyV, "NULL")) {        //先从新的产品配置获取
            Log.d(TAG, "get from newest product property, key = " + key + ",returnValue = " + newKeyV);

            return newKeyV;
        }

        String oldKeyV = loadProducatConfigOld(key, "NULL");   //再获取老版本产品配置获取
        if(Utils.isValid(oldKeyV, "NULL")) {
            Log.d(TAG, "get from old product returnValue = " + oldKeyV);

            return oldKeyV;
        }
        Log.d(TAG, "get from default");
        //如果都拿不到返回输入的默认值
        return default_value;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = ProductConfiger.getProperty(key, "NULL");
        if (!Utils.isValid(value, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + value);
            return defValue;
        } else if ("TRUE".equalsIgnoreCase(value)) {
            return true;
        } else if ("FALSE".equalsIgnoreCase(value)) {
            return false;
        } else {
            return defValue;
        }
    }






}
