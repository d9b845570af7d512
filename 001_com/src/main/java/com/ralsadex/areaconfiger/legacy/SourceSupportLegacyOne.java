/*
 * Produces a braced list of input-source pairs, trying sources in order: the primary key, then two
 * alternate keys, then one boolean flag per source. A value read from a key is passed through
 * changeKeyValue, which swaps the two sides of each pair. The per-source flags instead produce
 * name:name pairs. The first source that has a value decides the result.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class SourceSupportLegacyOne implements ILegacySupportOne{
	private final String TAG = SourceSupportLegacyOne.class.getName();
	
	private String mKey1 = null;
	private String mKey2 = null;
	private String mKey3 = null;
	private String[] mKey4 = null;

	public SourceSupportLegacyOne(String key1, String key2, String key3, String[] key4) {
		mKey1 = key1;
		mKey2 = key2;
		mKey3 = key3;
		mKey4 = key4;
	}

	public String getLegacyOneKeyValue() {
		String value = ProductConfiger.getProperty(mKey1, "NULL");
		
		Log.d(TAG, "mKey1 = " + mKey1 + ",value = " + value);
		
		if(value == null || value.equals("NULL") || value.equals("")){
		
			value = ProductConfiger.getProperty(mKey2, "NULL");
			
			Log.d(TAG, "mKey2 = " + mKey2 + ",value = " + value);
			
			// A literal "{}" counts as unset only for mKey2. For mKey1, "{}" goes to the last
			// branch and yields "{}".
			if (value == null || value.equals("NULL") || value.equals("") || "{}".equals(value)) {
				value = ProductConfiger.getProperty(mKey3, "NULL");
	
				Log.d(TAG, "mKey3 = " + mKey3 + ",value = " + value);
				
				if (value == null || value.equals("NULL")|| value.equals("")) {
					StringBuffer sbuf = new StringBuffer();
					sbuf.append("{");
	
					for (String key : mKey4) {
						String sourceValue = ProductConfiger.getProperty(key, "NULL");
						Log.d(TAG, "key = " + key + ", value = " + sourceValue);
						
						// The flag defaults to "NULL", so only an explicit TRUE, in any letter
						// case, lists the source.
						if(sourceValue.equalsIgnoreCase("TRUE")){
							// Example: "ro.sita.model.LiveTV.HDMI1" loses its 21-character prefix
							// and appends "HDMI1:HDMI1,".
							String sourceSubValue = key.substring(21);
							Log.d(TAG, "subValue = " + sourceSubValue);
							sbuf.append(sourceSubValue);
							sbuf.append(":");
							sbuf.append(sourceSubValue);
							sbuf.append(",");
						}
					}
	
					// This removes the trailing comma. When no flag is TRUE, the result is "{}".
					if(sbuf.length() > 1){
						sbuf.deleteCharAt(sbuf.length() - 1);
					}
					sbuf.append("}");
	                value = sbuf.toString();
	                
				} else {
					value = changeKeyValue(value);
				}
			} else {
				value = changeKeyValue(value);
			}
		} else {
			// changeKeyValue strips braces again, so "{{a:b}}" loses both pairs and becomes
			// "{b:a}".
			if(value.startsWith("{") && value.endsWith("}")){
				value = value.substring(1, value.length() - 1);
			}

			value = changeKeyValue(value);
		}

		return value;
	}
	
    /**
     * Swaps each "a:b" pair, so "{x:y,z:w}" becomes "{y:x,w:z}"; braces on the input are optional.
     * Empty entries are skipped; every other entry must contain a colon, since temp[1] is read unconditionally.
     */
    private String changeKeyValue(String value) {
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }

        Log.d(TAG, "changgeKeyValue() inputList = " + value);
        String[] inputList = value.split(",");
        StringBuffer sbufChange = new StringBuffer();

        sbufChange.append("{");
        for (int j = 0; j < inputList.length; j++) {
            if (inputList[j].length() == 0) {
                continue;
            }
            // Only the first two fields are used, so "a:b:c" becomes "b:a".
            String[] temp = inputList[j].split(":");
            sbufChange.append(temp[1].toString() + ":" + temp[0].toString() + ",");
        }
        if (sbufChange.length() > 1) {
            sbufChange.deleteCharAt(sbufChange.length() - 1);
        }
        sbufChange.append("}");
        value = sbufChange.toString();
        return value;
    }
}
