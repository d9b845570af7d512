/*
 * Returns the mix-adjust-backlight enable value. When that property is unset, it falls back to a
 * Settings flag and turns TRUE into "1" and FALSE into "0".
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class MixAdjustBackLightLegacyOne implements ILegacySupportOne {
	private final String TAG = MixAdjustBackLightLegacyOne.class.getName();
	
	private String mKey1 = null;
	private String mKey2 = null;
	
	public MixAdjustBackLightLegacyOne(String key1, String key2) {
		mKey1 = key1;
		mKey2 = key2;
	}
	public String getLegacyOneKeyValue() {
		String value = ProductConfiger.getProperty(mKey1,"NULL");
		Log.d(TAG, "mKey1 = " + mKey1 + ",value = " + value);
		
		// Only "NULL" or null triggers the fallback; an empty string read from mKey1 is returned
		// as it is.
		if(value == null || value.equals("NULL")){
		
			value = ProductConfiger.getProperty(mKey2,"NULL");
			Log.d(TAG, "mKey2 = " + mKey2 + ",value = " + value);
		
			// Other fallback values pass through unchanged, for example "2" stays "2", and an
			// unset fallback returns "NULL".
			if(value != null && !value.equals("NULL") && !value.equals("")){
				if(value.equalsIgnoreCase("TRUE")){
					value = "1";
				}else if(value.equalsIgnoreCase("FALSE")){
					value = "0";
				}
			}
		}
		
		return value;
	}

}
