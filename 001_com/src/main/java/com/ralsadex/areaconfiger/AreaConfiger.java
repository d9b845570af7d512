/*
 * Resolves configuration values for a device by layering several sources and picking entries
 * through regular-expression matching against device attributes. One process-wide instance holds
 * the context, the app and operator config objects, an AreaJson instance linked back to it, and
 * cached attribute values. getString checks values set by setString, then the area JSON, then the
 * app config, then the product configuration, and finally the caller's default; getBoolean builds
 * on it, while isSurpport asks special, operator and app sources before an older fallback. The
 * loadJson and loadAreaConfig helpers read keys whose value is plain, an array, or an object with
 * default, matches and patterns; getPartensInputString turns the "@"-joined attribute names in
 * matches into the text that each pattern must match in full.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.deviceinfo.TDeviceInfo;
import com.ralsadex.tvmanager.TDtvTypeManager;
import com.ralsadex.tvmanager.TTvChannelManager;
import com.ralsadex.tvmanager.vo.EnTCLDtvType;

import commentjson.JSONArray;
import commentjson.JSONException;
import commentjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tcl.jsonpreparse.AreaJson;

/**
 * the core class for app's functionality, with single instance
 */
public class AreaConfiger {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference to a half-built instance.
	 */
	private static volatile AreaConfiger areaConfiger;
	private JSONObject rootJsonObject;
	/**
	 * Prepended to every key passed to isSurpport, so a caller asking for "pip" is looked up as
	 * "feature_pip".
	 */
	public static final String FEATURE_PREFIX = "feature_";
	public static final String VALUE_TRUE = "TRUE";
	public static final String VALUE_FALSE = "FALSE";
	/**
	 * Used as the default in internal lookups and as the second argument of each Utils.isValid
	 * check, so a value equal to it is treated like no value.
	 */
	public static final String DEFAUT_VALUE_NULL = "NULL";

	private AppConfig mAppConfig = null;
	private OperatorConfig mOperatorConfig = null;
	private Context mContext = null;

	/**
	 * Attribute values cached by getPartensInputString; area, product, softVirtualCode and
	 * androidSDKVersion are computed once and reused, while country is read again on every call
	 * and scanStandard is replaced whenever a standard is found.
	 */
	private String clienttype = null;
	private String area = null;
	private String country = null;
	private String product = null;
	private String softVirtualCode = null;
	private String androidSDKVersion = null;
	private String scanStandard = null;
	
	/**
	 * 共用定义
	 */
	private final String SPLIT = "@";
	/**
	 * Keys of the matched-value layout: an object holding default, matches and a patterns array
	 * whose items carry pattern and returnvalue.
	 */
	private final String JSON_DEFAULT = "default";
	private final String JSON_PATTERNS = "patterns";
	private final String JSON_MATCHES = "matches";
	
	
	private final String JSON_PATTERN = "pattern";
	private final String JSON_RETURNVALUE = "returnvalue";
	/***********************/

	/**
	 * 匹配项定义
	 */
	private final String JSON_COUNTRY = "country";
	private final String JSON_AREA = "area";
	private final String JSON_PRODUCT = "product";
	private final String JSON_SOFT_VIRTUAL_CODE = "softVirtualCode";
	private final String JSON_ANDROID_SDK_VERSION = "androidSDKVersion";
	private final String JSON_SCAN_STANDARD = "scanStandard";
	/********************************************/
	
	/**
	 * dtv type
	 */
	private final String DVB = "DVB";
	/**
	 * Standard names that the scanStandard attribute resolves to, grouped from the DTV type.
	 */
	private final String ISDB = "ISDB";
	private final String ATSC = "ATSC";
	private final String DTMB = "DTMB";
	
	/*******************************************/
	
	private String TAG = AreaConfiger.class.getName();
	/**
	 * Overrides filled by setString; getString returns an entry here before every other source,
	 * and entries stay until replaced with a new value.
	 */
	private HashMap<String, String> debugMap = new HashMap<String, String>();
	private TDeviceInfo deviceinfo;
	private AreaJson mAreaJson ;

	/**
	 * Product configuration is set up first, then the app and operator configs receive this
	 * instance directly, since the static field is only assigned after the constructor returns;
	 * the AreaJson object is then linked back to this configer.
	 */
	private AreaConfiger(Context context) {
		mContext = context;
		ProductConfiger.getInstance(context);
		mAppConfig = getAppConfig();
		mOperatorConfig = getOperatorConfig();
		deviceinfo = TDeviceInfo.getInstance();
		Log.d(TAG, "AreaConfiger VERSION : 2019.10.23");
		mAreaJson = new AreaJson();
		mAreaJson.setAreaConfiger(this);
	}

	/**
	 * Double-checked locking: only the first caller's context is kept, and later calls return the
	 * same instance whatever context they pass.
	 */
	public static AreaConfiger getInstance(Context context) {
		if (areaConfiger == null) {
			synchronized (AreaConfiger.class) {
				if (areaConfiger == null) {
					areaConfiger = new AreaConfiger(context);
				}
			}
		}
		return areaConfiger;
	}
	
	public Context getContext() {
		return mContext;
	}

	public void onDistroyAreaConfiger() {
	}

	/**
	 * @param mainJsonObject
	 *            the json object to look the key up in
	 * 
	 *            return the value string of the key
	 */
	public String loadJsonConfig(JSONObject mainJsonObject, String key) {
		// A plain value is returned as text (empty text gives null); an array yields its text form
		// with the first and last characters dropped; an object gives its default unless
		// Utils.isValid rejects it, replaced by the returnvalue of the first pattern matching the
		// whole input. Example: matches "area@product" with area EU and product ABC gives input
		// "EU@ABC", and a pattern "EU@.*" matches it.
		if (mainJsonObject != null && key != null) {
			String returnValue = null;
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
                //if the key is not in json, do nothing, just return
                if (!mainJsonObject.has(key)) {
                    Log.w(TAG, "loadJsonConfig no key in json = " + key);
                    return null;
                }
				Object keyObject = mainJsonObject.get(key);
				if (keyObject instanceof JSONObject) {
					Log.d(TAG, "second-JsonObject");
					jsonObject = (JSONObject) keyObject;
					// A missing default or matches field throws JSONException before returnValue
					// is set, so the method returns null; a missing patterns array still returns
					// the default.
					String defaultValue = jsonObject.getString(JSON_DEFAULT);
					String matches = jsonObject.getString(JSON_MATCHES);
					// patterns is the jsonarray
					if (Utils.isValid(defaultValue, DEFAUT_VALUE_NULL)) {
						returnValue = defaultValue;
					}
					jsonArray = jsonObject.getJSONArray(JSON_PATTERNS);
					// Take an actual input string according to matching
					String matchInput = getPartensInputString(matches);
					Log.d(TAG, "matchInput = " + matchInput);

					// Array order sets precedence: the first matching pattern returns immediately
					// and later ones are not tried.
					for (int index = 0; index < jsonArray.length(); index++) {
						jsonObject = jsonArray.getJSONObject(index);
						String pattern = jsonObject.getString(JSON_PATTERN);
						Log.d(TAG, "pattern = " + pattern);
						// Each pattern is compiled on every call; a malformed pattern throws
						// PatternSyntaxException, which the JSONException handler below does not
						// catch.
						Pattern p = Pattern.compile(pattern);
						Matcher m = p.matcher(matchInput);
						if (m.matches()) {
							returnValue = jsonObject
									.getString(JSON_RETURNVALUE);
							Log.d(TAG, "returnValue = " + returnValue);
							return returnValue;
						}
					}
				} else if (keyObject instanceof JSONArray) {
					Log.d(TAG, "second-JsonArray");
					JSONArray secondJsonArray = (JSONArray) keyObject;
					String valueArrayString = secondJsonArray.toString();
					// Dropping the first and last characters removes the enclosing brackets when
					// the array's text form is written as [..], so [1,2] gives 1,2.
					int lastIndex = valueArrayString.length() - 1;
					returnValue = valueArrayString.substring(1, lastIndex);
				} else {
					String propertyValue = keyObject.toString();
					Log.d(TAG, "second-value propertyValue : " + propertyValue);
					if (propertyValue != null && !"".equals(propertyValue)) {
						returnValue = propertyValue;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "returnValue = " + returnValue);
			return returnValue;
		} else {
			// A null object or key logs an error and returns null.
			Log.e(TAG, "mainJsonObject = " + mainJsonObject + ",key = " + key);
		}
		return null;
	}

	/**
	 * @param mainJsonObject
	 *            the json object to look the key up in
	 * @param  key 
	 *
	 */
	public List<String> loadJsonConfigList(JSONObject mainJsonObject, String key) {
		// Never returns null: missing keys, null arguments and parse errors all yield a list,
		// possibly empty or holding only the defaults.
		List<String> resultList = new ArrayList<String>();
		if (mainJsonObject != null && key != null) {
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				if(!mainJsonObject.has(key)){
					Log.e(TAG, "There is no key in appjson = " + key);
					return resultList;
				}
				Object keyObject = mainJsonObject.get(key);
				if (keyObject instanceof JSONObject) {
					Log.d(TAG, "second-JsonObject");

					JSONObject secondJsonObject = (JSONObject) keyObject;
					// A default array gives one element per entry; any other default value becomes
					// a single-element list from its text form.
					Object keyObjectResult = secondJsonObject.get(JSON_DEFAULT);
					if (keyObjectResult instanceof JSONArray){
						jsonArray = (JSONArray) keyObjectResult;
						for(int index = 0; index < jsonArray.length(); index++) {
							resultList.add(jsonArray.getString(index));
						}
					}else{
						resultList.add(keyObjectResult.toString());
						Log.w(TAG, "default is not array! resultList = " + resultList);
					}

					String matches = secondJsonObject.getString(JSON_MATCHES);
					// patterns is the jsonarray
					jsonArray = secondJsonObject.getJSONArray(JSON_PATTERNS);
					// Take an actual input string according to matching
					String matchInput = getPartensInputString(matches);
					Log.d(TAG, "matchInput = " + matchInput);

					for (int index = 0; index < jsonArray.length(); index++) {
						jsonObject = jsonArray.getJSONObject(index);
						String pattern = jsonObject.getString(JSON_PATTERN);
						Log.d(TAG, "pattern = " + pattern);
						Pattern p = Pattern.compile(pattern);
						Matcher m = p.matcher(matchInput);
						// The first match replaces the defaults entirely and the loop stops; the
						// list is cleared only after the returnvalue array is read, so a
						// returnvalue that is not an array keeps the defaults.
						if (m.matches()) {
							JSONArray resultJSONArray = jsonObject
									.getJSONArray(JSON_RETURNVALUE);
							resultList.clear();
							for (int i = 0; i < resultJSONArray.length(); i++) {
								String value = resultJSONArray.getString(i);
								Log.d(TAG, "=============value = "+value);
								resultList.add(value);
							}
							break;
						}
					}
				}else if(keyObject instanceof JSONArray){
					Log.d(TAG, "second-JsonArray");
					JSONArray secondJsonArray = (JSONArray) keyObject;
					for(int index = 0; index < secondJsonArray.length(); index++) {
						resultList.add(secondJsonArray.getString(index));
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultList;
		} else {
			Log.e(TAG, "mainJsonObject = " + mainJsonObject + ",key = " + key);
		}
		return resultList;
	}

	/**
	 * @param mainJsonObject
	 *            the json object to look the key up in
	 * 
	 *            return bundle, or null if nothing was found
	 */
	private Bundle loadAreaConfigBundle(JSONObject mainJsonObject, String key) {
		// Returns null when nothing was found: a missing key, a value that is not an object, or an
		// object whose default is not a non-empty object and where no pattern matched.
		Bundle resultBundle = new Bundle();
		if (mainJsonObject != null && key != null) {
			JSONObject jsonObject;
			JSONArray jsonArray;
			boolean bGetResult = false;
			try {
				if(!mainJsonObject.has(key)){
					Log.e(TAG, "There is no key = " + key);
					return null;
				}
				Object keyObject = mainJsonObject.get(key);

				// Only object values are handled here; an array or plain value leaves bGetResult
				// false and the method returns null.
				if (keyObject instanceof JSONObject) {
					Log.d(TAG, "second-JsonObject");
					JSONObject secondJsonObject = (JSONObject) keyObject;
					Object defaultObj = secondJsonObject.get(JSON_DEFAULT);
					if (defaultObj instanceof JSONObject) {
						Log.d(TAG, "has defult!");
						JSONObject defaultJsonObject = (JSONObject) defaultObj;
						Iterator<String> iterator = defaultJsonObject.keys();
						String tempKey;
						while (iterator.hasNext()) {
							tempKey = iterator.next();
							resultBundle
									.putString(tempKey,
											defaultJsonObject
													.getString(tempKey));
							// Every default entry is stored as text through getString, so numbers
							// and booleans arrive in the bundle as strings.
							bGetResult = true;
						}
					}
					String matches = secondJsonObject.getString(JSON_MATCHES);
					// patterns is the jsonarray
					jsonArray = secondJsonObject.getJSONArray(JSON_PATTERNS);
					// Take an actual input string according to matching
					String matchInput = getPartensInputString(matches);
					Log.d(TAG, "matchInput = " + matchInput);

					// The loop does not stop at a match, so when several patterns match, each one
					// clears the bundle and the last one wins, unlike loadJsonConfig, where the
					// first match wins.
					for (int index = 0; index < jsonArray.length(); index++) {
						jsonObject = jsonArray.getJSONObject(index);
						String pattern = jsonObject.getString(JSON_PATTERN);
						Log.d(TAG, "pattern = " + pattern);
						Pattern p = Pattern.compile(pattern);
						Matcher m = p.matcher(matchInput);
						if (m.matches()) {
							// The bundle is cleared before returnvalue is read; if that read
							// fails, a bundle that already held defaults is returned empty because
							// bGetResult is still true.
							resultBundle.clear();
							JSONObject resultJSONObject = jsonObject
									.getJSONObject(JSON_RETURNVALUE);
							Iterator<String> iterator = resultJSONObject
									.keys();
							String tempKey;
							while (iterator.hasNext()) {
								tempKey = iterator.next();
								resultBundle.putString(tempKey, resultJSONObject.getString(tempKey));
							}
							bGetResult = true;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bGetResult ? resultBundle : null;
		} else {
			Log.e(TAG, "mainJsonObject = " + mainJsonObject + ",key = " + key);
		}
		return null;

	}

	/**
	 * @param mainJsonObject
	 *            the json object to look the key up in
	 * 
	 *            return a List of Bundle for the key, or null if nothing was found
	 */
	private List<Bundle> loadAreaConfigBundleList(JSONObject mainJsonObject,
			String key) {

		// Builds one bundle per object in the default array, then replaces the whole list with the
		// returnvalue bundles of each matching pattern, so the last match wins; returns null when
		// neither source added a bundle.
		List<Bundle> resultBundleList = new ArrayList<Bundle>();
		if (mainJsonObject != null && key != null) {
			JSONObject jsonObject;
			JSONArray jsonArray;
			boolean hasResult = false;
			try {
				if(!mainJsonObject.has(key)){
					Log.e(TAG, "There is no key = " + key);
					return null;
				}
				Object keyObject = mainJsonObject.get(key);
				if (keyObject instanceof JSONObject) {
					// The second grade is an array of JSONObject type
					Log.d(TAG, "second-JsonObject");
					JSONObject secondJsonObject = (JSONObject) keyObject;
					Object defaultObj = secondJsonObject.get(JSON_DEFAULT);
					if (defaultObj instanceof JSONArray) {
						Log.d(TAG, "has defult!");
						JSONArray defaultJsonArray = (JSONArray) defaultObj;
						// By fetching the array through an Iterator object
						JSONObject tempJSONObject;
						Iterator<String> iterator;
						String tempKey;
						for (int index = 0; index < defaultJsonArray.length(); index++) {
							// Each array item is cast to JSONObject; an item of another type
							// throws ClassCastException, which the JSONException handler does not
							// catch.
							tempJSONObject = (JSONObject) defaultJsonArray
									.get(index);
							iterator = tempJSONObject.keys();
							Bundle resultBundle = new Bundle();
							while (iterator.hasNext()) {
								// Saw the current key into tempKey
								tempKey = iterator.next();
								// Stored in the current key-value pair
								resultBundle.putString(tempKey,
										tempJSONObject.getString(tempKey));
							}

							resultBundleList.add(resultBundle);
							hasResult = true;
						}
					}
					String matches = secondJsonObject.getString(JSON_MATCHES);
					// patterns is the jsonarray
					jsonArray = secondJsonObject.getJSONArray(JSON_PATTERNS);
					// Take an actual input string according to matching
					String matchInput = getPartensInputString(matches);
					Log.d(TAG, "matchInput = " + matchInput);
					for (int index = 0; index < jsonArray.length(); index++) {
						jsonObject = jsonArray.getJSONObject(index);
						String pattern = jsonObject.getString(JSON_PATTERN);
						Log.d(TAG, "pattern = " + pattern);
						Pattern p = Pattern.compile(pattern);
						Matcher m = p.matcher(matchInput);
						if (m.matches()) {
							JSONArray resultJSONArray = jsonObject
									.getJSONArray(JSON_RETURNVALUE);
							// A matching pattern with an empty returnvalue array still clears the
							// list, so when defaults were present the method returns an empty list
							// rather than null.
							resultBundleList.clear();
							for (int i = 0; i < resultJSONArray.length(); i++) {
								JSONObject resultJSONObject = (JSONObject) resultJSONArray
										.get(i);
								Iterator<String> iterator = resultJSONObject
										.keys();

								Bundle tempBundle = new Bundle();
								String tempKey;
								while (iterator.hasNext()) {
									tempKey = iterator.next();
									tempBundle
											.putString(tempKey,
													resultJSONObject
															.getString(tempKey));
								}
								resultBundleList.add(tempBundle);
								hasResult = true;
							}
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return hasResult ? resultBundleList : null;
		} else {
			Log.e(TAG, "mainJsonObject = " + mainJsonObject + ",key = " + key);
		}
		return null;
	}

	/**
	 * @param partensValue
	 *            For example, the jsonarray value corresponding to the matches
	 *            ,
	 * 
	 *            return the actual input string according to this matches
	 */
	private String getPartensInputString(String partensValue) {
		// Each recognized name adds its value plus "@", and the final "@" is removed, so
		// "area@product" gives "EU@ABC"; a value still null is appended as the text "null", and a
		// null partensValue throws at the split.
		StringBuffer returnValue = new StringBuffer();
		Log.d(TAG, "getPartensInputString partensValue = " + partensValue);
		String[] partensArray = partensValue.split(SPLIT);
		Context context = mContext;
		for (String string : partensArray) {
			Log.d(TAG, "keyWord = " + string);
			if (JSON_AREA.equalsIgnoreCase(string)) {
				// The area is the second dash-separated segment of the client type, so a client
				// type "X-EU-Y" gives "EU"; with fewer than two segments it stays unset and is
				// looked up again on the next call.
				if (area == null || "".equals(area)) {
					clienttype = deviceinfo.getClientType(deviceinfo.getProjectID());
					String[] clienttypes = clienttype.split("-");
					if (clienttypes != null && clienttypes.length >= 2) {
						area = clienttypes[1];
					}
				}
				Log.d(TAG, "area = " + area);
				returnValue.append(area).append(SPLIT);
			} else if (JSON_COUNTRY.equalsIgnoreCase(string)) {
				// Country is read fresh every time; if the read throws, the value from an earlier
				// call, or null, is used.
				try {
					country = TTvChannelManager.getInstance(context).getSystemCountry().toString();
				}catch (Exception e){
					e.printStackTrace();
				}
				Log.d(TAG, "country = " + country);
				returnValue.append(country).append(SPLIT);
			} else if (JSON_PRODUCT.equalsIgnoreCase(string)) {
				if (product == null || "".equals(product)) {
					// Goes through getString, so a setString override or any layer of the lookup
					// chain can supply the product; the result is cached in upper case.
					String productString = getString("ro.sita.cfg.model.Products.MANUFACTURER_NAME", "NULL");
					Log.d(TAG, "productString = " + productString);
					if (Utils.isValid(productString, "NULL")) {
						product = productString.toUpperCase();
					}
				}
				Log.d(TAG, "product = " + product);
				returnValue.append(product).append(SPLIT);
			} else if (JSON_SOFT_VIRTUAL_CODE.equalsIgnoreCase(string)) {
				if (TextUtils.isEmpty(softVirtualCode)) {
					String softwareVersion = deviceinfo.getSoftwareVersion();
					Log.d(TAG, "softversion = " + softwareVersion);
					if (!TextUtils.isEmpty(softwareVersion)) {
						// Keeps everything up to and including three characters after the last
						// "-". For example, "ABC-1234X" gives "ABC-123". Without a "-" the end
						// index is 3. A version too short for that cut is kept whole.
						String code = softwareVersion.substring(0,
								Math.min(softwareVersion.length(), softwareVersion.lastIndexOf("-") + 4));
						if (Utils.isValid(code, "NULL")) {
							softVirtualCode = code.toUpperCase();
						}
					}
				}
				Log.d(TAG, "softVirtualCode = " + softVirtualCode);

				returnValue.append(softVirtualCode).append(SPLIT);
			} else if (JSON_ANDROID_SDK_VERSION.equalsIgnoreCase(string)) {
				// Build.VERSION.SDK_INT is fixed for the running system, so caching it after the
				// first read returns the same value.
				if (TextUtils.isEmpty(androidSDKVersion)) {
					int sdkVersion = Build.VERSION.SDK_INT;
					Log.d(TAG, "sdkVersion = " + sdkVersion);
					if (sdkVersion > 0) {
						androidSDKVersion = String.valueOf(sdkVersion);
					}
				}
				Log.d(TAG, "androidSDKVersion = " + androidSDKVersion);

				returnValue.append(androidSDKVersion).append(SPLIT);
			} else if (JSON_SCAN_STANDARD.equalsIgnoreCase(string)) {
				// DVB cable, terrestrial and satellite types all map to DVB, and CQAM maps to
				// ATSC; any other type logs an error and keeps the previous scanStandard.
				EnTCLDtvType dtvType = TDtvTypeManager.getInstance(context).getDtvType();
				String standardString = null;
				switch (dtvType) {
						case EN_TCL_DVBC:
						case EN_TCL_DVBT:
						case EN_TCL_DVBT2:
						case EN_TCL_DVBS:
							standardString = DVB;
							break;
						case EN_TCL_ISDB:
							standardString = ISDB;
							break;
						case EN_TCL_ATSC:
						case EN_TCL_CQAM:
							standardString = ATSC;
							break;
						case EN_TCL_DTMB:
							standardString = DTMB;
							break;
						default:
							Log.e(TAG, "can not match dtvType = "+dtvType);
							break;
				}
				if (standardString != null && !standardString.equals(scanStandard)){
					scanStandard = standardString;
				}
				Log.d(TAG, "scanStandard = " + scanStandard);
				returnValue.append(scanStandard).append(SPLIT);
			}
		}

		// Removes the trailing separator; an empty area alone yields just "@", whose length of one
		// leaves it in place.
		if (returnValue.length() > 1) {
			returnValue.deleteCharAt(returnValue.length() - 1);
		}
		Log.d(TAG, "returnValue = " + returnValue.toString());
		return returnValue.toString();
	}

	/**
	 * Translate a json string into a JSONObject object
	 */
	private JSONObject parseFileToJsonObject(String contentData) {
		// Returns null both for null input and for text that fails to parse, so callers cannot
		// tell the two apart.
		if (contentData == null) {
			return null;
		}
		JSONObject tempJSONObject;
		try {
			tempJSONObject = new JSONObject(contentData);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException e = " + e.toString());
			tempJSONObject = null;
			e.printStackTrace();
		}
		return tempJSONObject;
	}

	/**
	 * read data from the config json file
	 */
	private String readConfigFile(InputStream fileInputStream) {
		// Decodes UTF-8 in chunks of up to 1024 characters until read returns -1; on an IO error
		// the text read so far is returned. Neither the reader nor the stream is closed here, so
		// closing the stream stays with the caller.
		StringBuffer bufferString = new StringBuffer();
		try {
			InputStreamReader mInputStreamReader = new InputStreamReader(
					fileInputStream, "utf-8");
			
			char[] mCharBuffer = new char[1024];
			int length;
			while ((length = mInputStreamReader.read(mCharBuffer, 0, 1024)) >= 0) {
				bufferString.append(mCharBuffer, 0, length);
			}
			
		}catch (UnsupportedEncodingException e) {
			Log.e(TAG, "readConfigFile UnsupportedEncodingException e = "
					+ e.toString());
			e.printStackTrace();
		}catch (IOException e) {
			Log.e(TAG, "readConfigFile IOException e = " + e.toString());
			e.printStackTrace();
		}

		return bufferString.toString();
	}

	/**
	 * read the value of the key as a boolean, otherwise returns defaultValue
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		// The default is passed on as "true" or "false", which matches TRUE or FALSE ignoring
		// case; any other found text, such as "yes", leaves defaultValue.
		boolean returnValue = defaultValue;
		String value = getString(key,String.valueOf(defaultValue));
		if (value != null) {
			if (value.equalsIgnoreCase(VALUE_TRUE)) {
				returnValue = true;
			} else if (value.equalsIgnoreCase(VALUE_FALSE)) {
				returnValue = false;
			}
		} 
		return returnValue;
	}
	
	
	
	
	
	/**
	 * @param key
	 * @param defaultValue
	 * specialConfiger -> operatorConfiger -> appConfiger -> old config
	 * return whether the feature of the key is supported
	 */
	public boolean isSurpport(String key, boolean defaultValue) {
		
		Log.d(TAG, "isSurpport not SpecialConfiger" + " tag = " + key +",defaultValue = " + defaultValue);
		// The prefix is added after the first log line, so every source below is asked with the
		// prefixed key.
		key = FEATURE_PREFIX + key;
		// The special configuration acts as a veto: when it reports no support, false is returned
		// and no other source is asked.
		if (!SpecialConfigerUtil.isSpecialConfigSurpport(this, key)) {
			Log.d(TAG, "isSurpport SpecialConfiger key = "+key + " Special Config not surpport ");
			return false;
			
		}
		//operator
		String OperatorSurpport = mOperatorConfig.getOperatorSurpport(key);
		Log.d(TAG, "isSurpport operatorSurpport key = "+key + ",isSurpport : " + OperatorSurpport);
		// The first non-empty answer decides, so an operator value hides the app value, and the
		// old configuration is consulted only when both are empty.
		if (!TextUtils.isEmpty(OperatorSurpport)) {
			return Utils.stringToBool(OperatorSurpport);
		}
		
		String appSurpport = mAppConfig.getAppSurpport(key);
		Log.d(TAG, "isSurpport appSurpport key = "+key + ",isSurpport :" + appSurpport);
		if (!TextUtils.isEmpty(appSurpport)) {
			return Utils.stringToBool(appSurpport);
		}
		
		return SpecialConfigerUtil.getOldConfig(this, key, defaultValue);
	}
	
		
	
	/**
	 * @param key
	 * @param defaultValue
	 * debug values -> areaJson -> appConfiger -> productConfiger -> defaultValue
	 * return the value string of the key, that is matches
	 */
	public String getString(String key, String defaultValue) {

		Log.d(TAG, "getString key = " + key + ",defaultValue = " + defaultValue);
		
		//first look at the values set by setString
		String returnValue = debugMap.get(key);
		Log.d(TAG, "get from debug returnValue = " + returnValue);	
		if(returnValue!=null){
			return returnValue;
		}
		//now look at from area json
		ArrayList mAreaValue = mAreaJson.getReturnValue(key);
		if(mAreaValue.size()>0){
			returnValue = (String) mAreaValue.get(0);
			Log.d(TAG, "getString from areajson  key = " + key + "  returnValue = " + returnValue);
			if (Utils.isValid(returnValue, DEFAUT_VALUE_NULL)) {
				return returnValue;
			}		
		}

		//now look at from app json
		returnValue = getAppString(key, DEFAUT_VALUE_NULL);
		if (Utils.isValid(returnValue, DEFAUT_VALUE_NULL)) {
			Log.d(TAG, "getString  from appjson  returnValue = " + returnValue);
			return returnValue;
		}
		// A product value is passed through filtrateOut, which returns null for every key except
		// the demod support key, so other keys keep the raw value.
		String value = ProductConfiger.loadProducatConfig(key, DEFAUT_VALUE_NULL);

		if (Utils.isValid(value, DEFAUT_VALUE_NULL)) {
			returnValue = filtrateOut(key, value);
			if (returnValue == null) {
				returnValue = value;
			}
			Log.d(TAG, "getString  from model.ini  returnValue = " + returnValue);

			return returnValue;
		}

		returnValue = defaultValue;
		Log.d(TAG, "get from default, key = " + key +",defaultValue = " + defaultValue);
		
		return returnValue;

	}
	
	public HashMap<String, Object> getConfigMap(String key) {
		// Asks a fresh OperatorConfig.getInstance call rather than the field set in the
		// constructor.
		return getOperatorConfig().getOperatorConfig(key);
	}

	/**
	 * @param key
	 *            areaJson -> appConfiger
	 *            return the value string list of the key, that is matches
	 */
	public List<String> getStringList(String key) {
		Log.d(TAG, "getStringList key = " + key);
		List<String> returnValueList = null;
		
		// now look at from area json
		returnValueList = new ArrayList<String>();
		// The area result replaces the list created above; when it is null or empty the app config
		// list is returned instead.
		returnValueList = mAreaJson.getReturnValue(key);
		Log.d(TAG, "getStringList getResult    resultList = "
				+ returnValueList);
		if (returnValueList == null || returnValueList.isEmpty()) {
			Log.d(TAG, "get from app json");
			returnValueList = getAppStringList(key);
		}
		return returnValueList;
	}

	/**
	 * @param key
	 *            return the value Bundle of the key from areaJson, that is
	 *            matches, otherwise returns null
	 * 
	 */
	public Bundle getBundle(String key) {
		Log.d(TAG, "getBundle key = " + key);
		Bundle returnValue = new Bundle();

		// now look at from area json
		ArrayList<Object> result = mAreaJson.getReturnValue(key);
		Log.d(TAG, "getBundle returnValue = " + result);
		if (result.size() > 0) {
			Object resuleObj = result.get(0);
			Log.d(TAG, "getBundle resuleObj = " + resuleObj);
			Log.d(TAG, "getBundle isValid = "
					+ Utils.isValid(resuleObj.toString(), DEFAUT_VALUE_NULL));

			if (Utils.isValid(resuleObj.toString(), DEFAUT_VALUE_NULL)) {

				try {
					JSONObject jsonObject = new JSONObject(resuleObj.toString());

					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String tempKey = iterator.next();
						returnValue.putString(tempKey, jsonObject.getString(tempKey));
					}
					Log.d(TAG, "getBundle getResult    bundle = " + returnValue);
					return returnValue;
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "getBundle error  :" + e.getMessage());
				}

			}
		}

		return null;
	}

	/**
	 * @param key
	 *            return the value Bundle List of the key from areaJson, that
	 *            is matches, otherwise returns null
	 * 
	 */
	public List<Bundle> getBundleList(String key) {
		Log.d(TAG, "getBundleList key = " + key);
		List<Bundle> returnValue = new ArrayList<Bundle>();

		// now look at from area json
		ArrayList<Object> result = mAreaJson.getReturnValue(key);
		Log.d(TAG, "getBundleList returnValue = " + result);
		// Validity is checked only on the first element; each later entry that fails to parse is
		// skipped while the rest are kept, so the returned list can be shorter than the result or
		// empty.
		if (result.size() > 0) {
			Object firstObj = result.get(0);
			Log.d(TAG, "getBundleList firstObj = " + firstObj);
			if (Utils.isValid(firstObj.toString(), DEFAUT_VALUE_NULL)) {
				for (int index = 0; index < result.size(); index++) {
					Object resuleObj = result.get(index);
					JSONObject jsonObject;
					Bundle bundle = new Bundle();
					try {
						jsonObject = new JSONObject(resuleObj.toString());
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String tempKey = iterator.next();
							bundle.putString(tempKey,jsonObject.getString(tempKey));
						}
						returnValue.add(bundle);

					} catch (JSONException e) {
						e.printStackTrace();
						Log.e(TAG, "getBundleList error  :" + e.getMessage());
					}

				}
				Log.d(TAG,"getBundleList getResult    bundleList = " + returnValue);
				
				return returnValue;
			}

		}
		return null;
	}

	private AppConfig getAppConfig() {
		AppConfig mAppConfig = null;
		mAppConfig = AppConfig.getInstance(this);
		return mAppConfig;
	}
	
	private OperatorConfig getOperatorConfig() {
		OperatorConfig mOperatorConfig = null;
		mOperatorConfig = OperatorConfig.getInstance(this);
		return mOperatorConfig;
	}
	
	public String getAppString(String key, String defaultValue) {
		return mAppConfig.getString(key, defaultValue);
	}

	public List<String> getAppStringList(String key) {
		return mAppConfig.getStringList(key);
	}

	
	public void setString(String key, String value) {

		// A null value is ignored, so an existing override cannot be removed through this method;
		// any other value overrides later getString reads, including the internal product and
		// FiltrateTunerMode lookups.
		Log.d(TAG, "setString key = " + key + ",value = " + value);
		if (value == null) {
			Log.e(TAG, "value is null, do nothing!");
			return;
		}
		debugMap.put(key, value);
		return;
	}

	// removes the tuner modes listed in FiltrateTunerMode from the demod support list
	private String filtrateOut(String key, String value) {
		if (!"ro.sita.cfg.model.Drives.DEMOD.DEMOD_1.SUPPORT".equals(key)) {
			return null;
		}

		String returnValue = null;
		// Read through getString, so the filter list can come from a setString override or any
		// configuration layer.
		String filtrateValue = getString("FiltrateTunerMode", "NULL");
		Log.d(TAG, "filtrateValue = " + filtrateValue);

		if (filtrateValue == null || "".equals(filtrateValue)
				|| "NULL".equals(filtrateValue)) {
			return value;
		}

		// Each mode listed in the filter is removed ignoring case, keeping the order of the rest:
		// "DVBT,DVBC,ISDB" filtered by "dvbc" gives "DVBT,ISDB", and removing every mode gives an
		// empty string.
		String[] modelArray = value.split(",");
		String[] filtrateArray = filtrateValue.split(",");

		StringBuffer result = new StringBuffer();
		for (String model : modelArray) {
			boolean isExist = false;
			for (String filtrateModel : filtrateArray) {
				if (model.equalsIgnoreCase(filtrateModel)) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				result.append(model + ",");
			}
		}

		// Removes the trailing comma; a result of just "," from an empty mode is left as it is,
		// since its length is one.
		if (result.length() > 1) {
			result.deleteCharAt(result.length() - 1);
		}

		returnValue = result.toString();

		return returnValue;
	}
	
}
