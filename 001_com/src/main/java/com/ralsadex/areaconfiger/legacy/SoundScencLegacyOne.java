/*
 * Builds a quoted, comma-separated list of sound modes. "deskmode" is always listed, and
 * "hangmode" is added unless either of the two properties is FALSE.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class SoundScencLegacyOne implements ILegacySupportOne {
	private final String TAG = SoundScencLegacyOne.class.getName();
	
	private String mKey1 = null;
	private String mKey2 = null;

    public SoundScencLegacyOne(String key1, String key2) {
    	mKey1 = key1;
    	mKey2 = key2;
	}
    public String getLegacyOneKeyValue() {
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("\"deskmode\"");

        String value = ProductConfiger.getProperty(mKey1 , "NULL");
        Log.d(TAG, "mKey1 = " + mKey1 + ",value = " + value);
        // The keys are checked in order, and a FALSE on mKey1 returns before mKey2 is read.
        if (value != null && value.equalsIgnoreCase("FALSE")) {
            return sbuffer.toString();
        }

        value = ProductConfiger.getProperty(mKey2 , "NULL");
        Log.d(TAG, "mKey2 = " + mKey2 + ",value = " + value);
        
        if(value != null && value.equalsIgnoreCase("FALSE")){
            return sbuffer.toString();
        }
        
        // Any value other than FALSE, including the unset "NULL", enables hangmode, giving
        // "deskmode","hangmode" with quotes.
        sbuffer.append(",\"hangmode\"");
        
        return sbuffer.toString();
	}

}
