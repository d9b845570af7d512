/*
 * Derives one legacy value from ProductConfiger properties. A braced list stored under the first
 * key is returned without its braces. Otherwise a comma-separated list is built from those keys of
 * the second group whose property is "true".
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class DemodLegacyOne implements ILegacySupportOne {
    private final String TAG = DemodLegacyOne.class.getName();
    private String mKey1 = null;
    private String [] mKey2 = null;

    public DemodLegacyOne(String key1,String [] key2){
        mKey1 = key1;
        mKey2 = key2;
    }

    @Override
    public String getLegacyOneKeyValue() {
        String value = ProductConfiger.getProperty(mKey1, "NULL");
        Log.d(TAG, "mKey1 = "+ mKey1 + ",value = " + value);
        // The length check sends "{}" to the fallback, while "{A,B}" returns "A,B".
        if (value != null && !value.equals("NULL")&&!value.equals("")&&value.startsWith("{")&&value.endsWith("}")&&value.length()>2){
            return value.substring(1,value.length()-1);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (String key:mKey2) {
            value = ProductConfiger.getProperty(key, "NULL");
            Log.d(TAG, "key = "+ key + ", value = " + value);
            if (value.equalsIgnoreCase("TRUE")){
                // Each enabled key in mKey2 must be at least 21 characters long, or substring
                // throws. The first 21 characters are dropped and the rest becomes the list entry.
                String subValue = key.substring(21);
                Log.d(TAG,"subValue = "+subValue);
                stringBuffer.append(subValue);
                stringBuffer.append(",");
            }
        }
        // Removes the trailing comma, so "A,B," becomes "A,B". With no enabled key the result is
        // an empty string.
        if (stringBuffer.length()>1){
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
        }
        return stringBuffer.toString();
    }
}
