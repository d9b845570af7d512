/*
 * Reports a fixed light-sensor model name whenever the sensor property has any non-empty value
 * other than "NULL"; otherwise it returns the unset marker unchanged.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class LightSensorTypeLegacyOne implements ILegacySupportOne{
	private final String TAG = LightSensorTypeLegacyOne.class.getName();
	
	private String mKey = null;

	public LightSensorTypeLegacyOne(String key) {
		mKey = key;
	}
	
	public String getLegacyOneKeyValue() {

		String value = ProductConfiger.getProperty(mKey,"NULL");
		Log.d(TAG, "mKey = " + mKey + ",value = " + value);
		
		// The property's actual content is ignored, so even "0" yields the fixed name.
		if(value != null && !value.equals("NULL") && !value.equals("")){
			value = "RIS_A3113NMV";
		}
		
		return value;
	}

}
