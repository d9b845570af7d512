/*
 * Checks two ProductConfiger properties and returns the fixed DEMO_PATH when either enables HDR,
 * or null otherwise.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class HDRLegacyOne implements ILegacySupportOne {
    private final String TAG = HDRLegacyOne.class.getName();
    private String mKey1 = null;
    private String mKey2 = null;
    private String DEMO_PATH = "/areconfig/hdr";

    public HDRLegacyOne(String key1,String key2){
        mKey1 = key1;
        mKey2 = key2;
    }

    @Override
    public String getLegacyOneKeyValue() {
        String value = ProductConfiger.getProperty(mKey1, "NULL");
        Log.d(TAG, "mKey1 = "+ mKey1 + ",value = " + value);
        // The first key counts only when its value is "true" in any case.
        if (value != null && value != "NULL" && value.equalsIgnoreCase("TRUE")){
            return DEMO_PATH;
        }
        value = ProductConfiger.getProperty(mKey2, "NULL");
        Log.d(TAG, "mKey2 = "+ mKey2 + ",value = " + value);
        // The second key matches any value containing "HDR" in that exact case, such as "HDR10"
        // but not "hdr10". Callers must handle the null returned when neither key matches.
        if (value != null && !value.equalsIgnoreCase("NULL") && !value.equals("") && value.contains("HDR")){
            return DEMO_PATH;
        }
        Log.d(TAG,"get default null");
        return null;
    }

}
