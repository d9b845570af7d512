/*
 * Turns the 3D settings flag into a 3D type. FALSE gives "NONE"; TRUE reads a mode number from a
 * second key and maps 0, 1 and 2 to NONE, SG and PR; any other value is returned unchanged.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class ThreeDLegacyOne implements ILegacySupportOne {
	private final String TAG = ThreeDLegacyOne.class.getName();
	
	private String mKey1 = null;
	private String mKey2 = null;
	
	public ThreeDLegacyOne(String key1, String key2) {
		mKey1 = key1;
		mKey2 = key2;
	}
	public String getLegacyOneKeyValue() {
		String value = ProductConfiger.getProperty(mKey1, "NULL");
		
		Log.d(TAG, "mKey1 = " + mKey1 + ",value = " + value);
		
		// An unset value is returned as read, "NULL" or empty, and is not turned into "NONE".
		if(value == null || value.equals("NULL") || value.equals("")){
			return value;
		}
		
		if (value.equalsIgnoreCase("TRUE")) {
			Log.d(TAG, "get value from other configer");
			
			String key2Value = ProductConfiger.getProperty(mKey2, "NULL");
			
			Log.d(TAG, "mKey2 = " + mKey2 + ",key2Value = " + key2Value);
			
			if(key2Value == null || key2Value.equals("NULL") || key2Value.equals("")){
				// With no mode number, the flag's own text is returned, in the letter case it was
				// read, for example "true".
				return value;
			}
			
            if (key2Value.equals("0")) {
                value = "NONE";
            } else if (key2Value.equals("1")) {
                value = "SG";
            }else if (key2Value.equals("2")) {
                value = "PR";
            } else {
                // An unrecognised mode, such as "3", is passed through as the type.
                value = key2Value;
            }
            
            return value;
            
		} else if (value.equalsIgnoreCase("FALSE")) {
			value = "NONE";
			return value;
		}
		
		// Here mKey1 held something other than a boolean, such as "SG", and it is returned
		// unchanged.
		return value;
	}

}
