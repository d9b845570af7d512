/*
 * Resolves one legacy dimming value by trying three ProductConfiger properties in order. A
 * non-empty first property is returned as is. The second and third properties map "true" to
 * "LOCAL" and "false" to "NONE", ignoring case.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class DimmingLegacyOne implements ILegacySupportOne {
    private final String TAG = DimmingLegacyOne.class.getName();
    private String mKey1 = null;
    private String mKey2 = null;
    private String mKey3 = null;

    public DimmingLegacyOne(String key1, String key2, String key3) {
        mKey1 = key1;
        mKey2 = key2;
        mKey3 = key3;
    }

    @Override
    public String getLegacyOneKeyValue() {
        String value = ProductConfiger.getProperty(mKey1, "NULL");
        Log.d(TAG, "mKey1 = " + mKey1 + ",value = " + value);
        // Any non-empty text other than the "NULL" default is returned unchanged, without checking
        // it against LOCAL or NONE.
        if (value != null && !value.equals("NULL") && !value.equals("")) {
            return value;
        }
        value = ProductConfiger.getProperty(mKey2, "NULL");
        Log.d(TAG, "mKey2 = " + mKey2 + ",value = " + value);
        // A set value that is neither true nor false does not end the search; control moves on to
        // mKey3.
        if (value != null && !value.equals("NULL") && !value.equals("")) {
            if (value.equalsIgnoreCase("TRUE")) {
                return "LOCAL";
            } else if (value.equalsIgnoreCase("FALSE")) {
                return "NONE";
            }
        }
        value = ProductConfiger.getProperty(mKey3, "NULL");
        Log.d(TAG, "mKey3 = " + mKey3 + ",value = " + value);
        if (value != null && !value.equals("NULL") && !value.equals("")) {
            if (value.equalsIgnoreCase("TRUE")) {
                return "LOCAL";
            } else if (value.equalsIgnoreCase("FALSE")) {
                return "NONE";
            }
        }

        // Reached when mKey3 gave no boolean, and returns that lookup unchanged, for example
        // "NULL", an empty string or non-boolean text such as "2".
        return value;
    }
}
