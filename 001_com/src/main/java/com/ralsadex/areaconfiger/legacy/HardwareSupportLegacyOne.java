/*
 * Builds a comma-separated list of supported hardware feature names. The primary property is read
 * first. When it is missing, "NULL" or empty, each fallback property is read instead, and its last
 * dotted segment with its value is turned into a new feature token, or a keyboard descriptor for
 * the MenuHelpKey entry. When the primary value is present, its surrounding braces are removed and
 * KEYTONE is appended unless the key tone setting is FALSE. Every read goes through
 * ProductConfiger.getProperty with "NULL" as the default.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import com.ralsadex.areaconfiger.ProductConfiger;

public class HardwareSupportLegacyOne implements ILegacySupportOne{
	private final String TAG = HardwareSupportLegacyOne.class.getName();
	
    /**
     * Old names are compared case-insensitively against the last dot-separated segment of each
     * fallback key, not against the whole key.
     */
    private final String KEY_MHL_OLD = "SHOWMHL";
    private final String KEY_NFC_OLD = "SHOWNFC";
    private final String KEY_CI_OLD  = "CI";
    private final String KEY_CIPLUS_OLD = "CI+";
    private final String KEY_HAMA_OLD = "hama";
    private final String KEY_BLUETOOTH_OLD = "Bluetooth";
    private final String KEY_KEYTONE_OLD = "KeyTone";
    private final String KEY_STR_OLD = "str_suspend_support";
    private final String KEY_KEYBOARD_OLD = "MenuHelpKey";
    
    private final String KEY_MHL_NEW = "MHL";
    private final String KEY_NFC_NEW = "NFC";
    private final String KEY_CI_NEW  = "CI";
    private final String KEY_CIPLUS_NEW = "CI+";
    private final String KEY_HAMA_NEW = "HAMA";
    private final String KEY_BLUETOOTH_NEW = "BLUETOOTH";
	private final String KEY_KEYTONE_NEW = "KEYTONE";
    private final String KEY_STR_NEW = "STR";
	
	/**
	 * mKey1 is the single primary property; mKey2 lists the fallback keys, and their order sets
	 * the order of tokens in the result.
	 */
	private String mKey1 = null;
	private String [] mKey2 = null;
	
	
	public HardwareSupportLegacyOne(String key1, String [] key2) {
		mKey1 = key1;
		mKey2 = key2;
	}

	public String getLegacyOneKeyValue() {
		String value = ProductConfiger.getProperty(mKey1 , "NULL");
		Log.d(TAG, "mKey1 = " + mKey1 + ",value = " + value);
		if(value == null || value.equals("NULL") || value.equals("")){
	       	StringBuffer sbuf = new StringBuffer();
			for(String newKey : mKey2){
 				String tempValue = ProductConfiger.getProperty(newKey, "NULL");
 				Log.d(TAG, "key = " + newKey + ", value = " + tempValue);
 				// The dot is escaped because split takes a regex; "ro.sita.model.Settings.KeyTone"
 				// gives "KeyTone", and "ro.sita.model.LiveTV.CI+" gives "CI+".
 				String [] subKey = newKey.split("\\.");
 				String newKeySub = subKey[subKey.length - 1];

 				if(KEY_KEYBOARD_OLD.equalsIgnoreCase(newKeySub)) {
 				    // The exact "keyboard:1(power)" test must come before the contains("1") test,
 				    // or it would be widened to the five-key form. Digits are tried in the order
 				    // 1, 3, 5, 7, so "35" gives "keyboard:3". The unset default "NULL" has no
 				    // digits, so it adds nothing.
 				    if (tempValue.equals("keyboard:1(power)")) {
                        sbuf.append("keyboard:1(power)");
                        sbuf.append(",");
                    } else if (tempValue.contains("1")) {
                        sbuf.append("keyboard:1(power,up,down,left,right)");
                        sbuf.append(",");
                    } else if (tempValue.contains("3")) {
                        sbuf.append("keyboard:3");
                        sbuf.append(",");
                    } else if (tempValue.contains("5")) {
                        sbuf.append("keyboard:5");
                        sbuf.append(",");
                    } else if (tempValue.contains("7")) {
                        sbuf.append("keyboard:7");
                        sbuf.append(",");
                    }
                    
                }
 		
 				if("TRUE".equalsIgnoreCase(tempValue)){
 					if(KEY_MHL_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_MHL_NEW);
 						sbuf.append(",");
 					} else if (KEY_NFC_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_NFC_NEW);
 						sbuf.append(",");
					} else if (KEY_CI_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_CI_NEW);
 						sbuf.append(",");
					} else if (KEY_CIPLUS_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_CIPLUS_NEW);
 						sbuf.append(",");
					} else if (KEY_HAMA_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_HAMA_NEW);
 						sbuf.append(",");
					} else if (KEY_BLUETOOTH_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_BLUETOOTH_NEW);
 						sbuf.append(",");
					} else if (KEY_KEYTONE_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_KEYTONE_NEW);
 						sbuf.append(",");
					} else if (KEY_STR_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_STR_NEW);
 						sbuf.append(",");
 					}
 				}else if(!"FALSE".equalsIgnoreCase(tempValue)){
 					if (KEY_KEYTONE_OLD.equalsIgnoreCase(newKeySub)) {
 						sbuf.append(KEY_KEYTONE_NEW);
 						sbuf.append(",");
					}
 				}
 			}
	
			// This drops the trailing comma, for example "MHL,NFC," becomes "MHL,NFC". If no token
			// was appended, the result is the empty string.
			if(sbuf.length() > 1){
				sbuf.deleteCharAt(sbuf.length() - 1);
			}
			
			value = sbuf.toString();

		} else {
			StringBuffer sbuf = new StringBuffer();
			// Only a braced value longer than "{}" is carried over. A value without braces
			// contributes nothing, so only KEYTONE can appear.
			if(value.startsWith("{") && value.endsWith("}") && value.length() > 2){
				sbuf.append(value.substring(1, value.length() - 1));
			}
			// key tone is supported unless explicitly disabled
			String keyToneValue = ProductConfiger.getProperty("ro.sita.model.Settings.KeyTone", "NULL");
			Log.d(TAG, "hasKeyTone = " + keyToneValue);
			if(!keyToneValue.equalsIgnoreCase("FALSE")){
				// The separating comma is written only when something was carried over.
				sbuf.append(sbuf.length() > 0 ? ",KEYTONE" : "KEYTONE");
			}
			// Example: a primary value of "{MHL,NFC}" with key tone unset gives "MHL,NFC,KEYTONE".
			value = sbuf.toString();
		}
		
		return value;
	}

}
