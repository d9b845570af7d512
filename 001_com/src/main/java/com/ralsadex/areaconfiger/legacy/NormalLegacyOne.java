/*
 * Returns the first value among its keys, taken in the order given, that is neither "NULL" nor
 * empty.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class NormalLegacyOne implements ILegacySupportOne {
	private final String TAG = NormalLegacyOne.class.getName();
	
	private String[] mKeys = null;
	public NormalLegacyOne(String... keys){
		mKeys = keys;
	}

	public String getLegacyOneKeyValue() {
		String value = null;
		for(String key : mKeys){
			value = ProductConfiger.getProperty(key,"NULL");
			Log.d(TAG, "key = " + key + ",value = " + value);
			if(value == null || value.equals("NULL") || value.equals("")){
				continue;
			}else{
				break;
			}
		}
		
		// If no key is set, the last value read ("NULL" or "") is returned. With zero keys, the
		// result is null.
		return value;
	}
}
