/*
 * Checks the arguments for two server lookups, cid VIP info and playable info, then builds a GET
 * URL on a shared executor thread, sends it and passes the response's "data" object or an error
 * code to the caller's listener. Argument failures are reported at once on the caller's thread
 * with codes 101 to 106. Server errors and unparseable responses arrive later on the executor
 * thread as code 107. Both queries share the vodType check, the required-key check and the
 * appendParam helpers, so a change to any of these affects both. The two sKey methods only forward
 * to TvTicketTool.
 */
package com.tencent.ktsdk.query;

import android.content.Context;
import android.text.TextUtils;

import com.TvTicketTool.TvTicketTool;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.common.NetworkUtils2;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, so calls on the same instance do not affect each other.
 */
public class QueryInfoMng implements QueryInfoInterface {

	private static final String TAG = "QueryInfoMng";

	private QueryInfoMng() {
	}

	/**
	 * Accepts exactly -1, 0, 1, 2 and 3. Any other value makes queryPlayableInfo fail with 101,
	 * and a valid value is sent unchanged as user_type.
	 */
	private static boolean isValidUserType(int userType) {
		if (-1 == userType || 0 == userType || 1 == userType || 2 == userType || 3 == userType) {
			return true;
		}
		return false;
	}

	// Only vod types 0 and 1 are supported.
	private static boolean isInvalidVodType(int vodType) {
		// Returns true for values such as 2 or -1, which the callers turn into error 103.
		return vodType != 0 && 1 != vodType;
	}

	// Type 0 needs "cid" or "vid", type 1 needs "pid".
	private static boolean lacksRequiredKey(int vodType, Map<String, String> extraParamMap) {
		// For any vodType other than 0 or 1 this returns false, so callers run isInvalidVodType
		// first. Example: vodType 1 with only {"cid": "c1"} returns true, which leads to error
		// 106.
		if (0 == vodType) {
			if (!extraParamMap.containsKey("cid") &&
					!extraParamMap.containsKey("vid")) {
				return true;
			}
		} else if (1 == vodType) {
			if (!extraParamMap.containsKey("pid")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends "&key=value" with the value exactly as stored in the map, without URL-encoding. A
	 * missing key is skipped, except open_appid, which falls back to the QQ app id from the init
	 * config. A null builder, a null map or an empty key makes this a no-op. A key mapped to null
	 * appends the text "null".
	 */
	private static void appendParam(StringBuilder sbUrl, Map<String, String> extraParamMap, String key) {
		if (null != sbUrl && null != extraParamMap && !TextUtils.isEmpty(key)) {
			if (extraParamMap.containsKey(key)) {
				sbUrl.append("&").append(key).append("=")
						.append(extraParamMap.get(key));
			} else {
				if ("open_appid".equalsIgnoreCase(key)) {
					sbUrl.append("&").append(key).append("=")
							.append(UniSDKShell.getInitConfig().getQQAppId());
				}
			}
		}
	}

	/**
	 * The order of these nine calls sets the order of the keys in the URL. Only queryPlayableInfo
	 * sends them.
	 */
	private static void appendAccountParams(StringBuilder sbUrl, Map<String, String> extraParamMap) {
		appendParam(sbUrl, extraParamMap, "vuid");
		appendParam(sbUrl, extraParamMap, "vuserid");
		appendParam(sbUrl, extraParamMap, "vusession");
		appendParam(sbUrl, extraParamMap, "open_appid");
		appendParam(sbUrl, extraParamMap, "open_accesstoken");
		appendParam(sbUrl, extraParamMap, "open_openid");
		appendParam(sbUrl, extraParamMap, "uin");
		appendParam(sbUrl, extraParamMap, "commid");
		appendParam(sbUrl, extraParamMap, "phone");
	}

	/**
	 * Each of the three keys is appended when present, whatever the vodType. A map with both cid
	 * and vid therefore sends both.
	 */
	private static void appendKeyParams(StringBuilder sbUrl, Map<String, String> extraParamMap) {
		appendParam(sbUrl, extraParamMap, "cid");
		appendParam(sbUrl, extraParamMap, "vid");
		appendParam(sbUrl, extraParamMap, "pid");
	}

	@Override
	public void queryCidVipInfo(final Context context, final String accessToken, final int vodType,
								final HashMap<String, String> extraParamMap, final OnQueryInfoListener queryListener) {
		// Without a listener there is no way to report a result, so this only logs and returns.
		if (null == queryListener) {
			CommonLog.error(TAG, "[QueryCidVipInfo] queryListener null return");
			return;
		}
		// The network is checked before the arguments, so an offline call with bad arguments still
		// gets 102.
		if (!NetworkUtils2.isNetworkConnected()) {
			queryListener.onQueryFailed(102, "network isn't available");
			return;
		}
		if (isInvalidVodType(vodType)) {
			CommonLog.error(TAG, "[QueryCidVipInfo] vodType isn't available, vodType: " + vodType);
			queryListener.onQueryFailed(103, "vodType isn't available");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			CommonLog.error(TAG, "[QueryCidVipInfo] accessToken is null");
			queryListener.onQueryFailed(104, "accessToken is empty");
			return;
		}
		// Emptiness is checked before the key check, so an empty map reports 105 rather than 106.
		if (null == extraParamMap || extraParamMap.size() <= 0) {
			CommonLog.error(TAG, "[QueryCidVipInfo] extraParamMap is empty.");
			queryListener.onQueryFailed(105, "extraParamMap is empty");
			return;
		}
		if (lacksRequiredKey(vodType, extraParamMap)) {
			CommonLog.error(TAG, "[QueryCidVipInfo] extraParamMap don't contain key parameter.");
			queryListener.onQueryFailed(106, "extraParamMap don't contain key parameter");
			return;
		}
		// step1 准备Url,发起网络请求
		ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the common executor, and the listener is called from this thread, not
				// the caller's. Example for vodType 0 with {"vid":"v1"}: the ApiUrls text followed
				// by
				// "version=1&format=json&access_token=<encoded>&vod_type=0&vid=v1&vendor_platform=<id>".
				String originUrl = ApiUrls.getCidVipUrl();
				StringBuilder sbUrl = new StringBuilder(originUrl);
				// No separator is inserted here, so the URL from ApiUrls is followed directly by
				// version=1.
				sbUrl.append("version=1&format=json");
				// If encoding throws, the empty string stays and access_token is sent blank.
				String encodedAccessToken = "";
				try {
					encodedAccessToken = URLEncoder.encode(accessToken, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					CommonLog.error(TAG, "UnsupportedEncodingException, ex: " + e.toString());
				}
				sbUrl.append("&access_token=").append(encodedAccessToken);
				sbUrl.append("&vod_type=").append(vodType);
				QueryInfoMng.appendKeyParams(sbUrl, extraParamMap);
				sbUrl.append("&vendor_platform=").append(CommonShellAPI.getPlatformId());
				// A blocking call, which is why the whole request runs off the caller's thread.
				String ret = HttpUtils2.httpGet(sbUrl.toString(), null);
				CommonLog.info(TAG, "[QueryCidVipInfo] requestUrl: " + originUrl);
				CommonLog.info(TAG, "[QueryCidVipInfo] ret: " + ret);
				try {
					JSONObject jsonObject = new JSONObject(ret);
					JSONObject resultJson = jsonObject.getJSONObject("result");
					// A result without "ret" counts as success (0). A response that lacks
					// "result", or lacks "data" on success, throws JSONException and is reported
					// as 107.
					int retValue = resultJson.optInt("ret", 0);
					if (retValue == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						CommonLog.info(TAG, "[QueryCidVipInfo] data: " + data);
						if (null != data) {
							queryListener.onQuerySuccess(data.toString());
						}
					} else {
						// Falls back to the whole result object as text when "msg" is absent or
						// empty.
						String msgStr = resultJson.optString("msg");
						if (TextUtils.isEmpty(msgStr)) {
							msgStr = resultJson.toString();
						}
						queryListener.onQueryFailed(107, "get cid vip info failed. msg: " + msgStr);
					}
				} catch (JSONException e) {
					CommonLog.error(TAG, "[QueryCidVipInfo] Exception: " + e.getMessage());
					queryListener.onQueryFailed(107, "get cid vip info failed. msg: " + e.getMessage());
				}
			}
		});
	}

	@Override
	public void queryPlayableInfo(final Context context, final String accessToken, final int vodType,
								  final int userType, final HashMap<String, String> extraParamMap,
								  final OnQueryInfoListener queryListener) {
		/**
		 * step1 准备Url,发起网络请求
		 * step2 解析response返回的json数据
		 */
		if (null == queryListener) {
			// Without a listener nothing can be reported, so this only logs.
			CommonLog.error(TAG, "[QueryPlayableInfo] queryListener null return");
			return;
		}
		if (!NetworkUtils2.isNetworkConnected()) {
			queryListener.onQueryFailed(102, "network isn't available");
			return;
		}
		if (isInvalidVodType(vodType)) {
			CommonLog.error(TAG, "[QueryPlayableInfo] vodType isn't available, vodType: " + vodType);
			queryListener.onQueryFailed(103, "vodType isn't available");
			return;
		}
		// userType is checked after vodType, so a call where both are wrong reports 103.
		if (!isValidUserType(userType)) {
			CommonLog.error(TAG, "[QueryPlayableInfo] userType isn't available, userType: " + userType);
			queryListener.onQueryFailed(101, "userType isn't available");
			return;
		}
		if (TextUtils.isEmpty(accessToken)) {
			CommonLog.error(TAG, "[QueryPlayableInfo] accessToken is empty");
			queryListener.onQueryFailed(104, "accessToken is empty");
			return;
		}
		if (null == extraParamMap || extraParamMap.size() <= 0) {
			CommonLog.error(TAG, "[QueryPlayableInfo] extraParamMap is empty.");
			queryListener.onQueryFailed(105, "extraParamMap is empty");
			return;
		}
		if (lacksRequiredKey(vodType, extraParamMap)) {
			CommonLog.error(TAG, "[QueryPlayableInfo] extraParamMap don't contain key parameter.");
			queryListener.onQueryFailed(106, "extraParamMap don't contain key parameter");
			return;
		}
		ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				// Same URL layout as the cid query, plus a fixed pay_level, the user_type and the
				// account keys, all placed before vendor_platform.
				String originUrl = ApiUrls.getPlayableUrl();
				StringBuilder sbUrl = new StringBuilder(originUrl);
				sbUrl.append("version=1&format=json");
				String encodedAccessToken = "";
				try {
					encodedAccessToken = URLEncoder.encode(accessToken, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					CommonLog.error(TAG, "UnsupportedEncodingException, ex: " + e.toString());
				}
				sbUrl.append("&access_token=").append(encodedAccessToken);
				sbUrl.append("&vod_type=").append(vodType);
				QueryInfoMng.appendKeyParams(sbUrl, extraParamMap);

				// pay_level is always 2; no argument changes it.
				sbUrl.append("&pay_level=").append(2);

				sbUrl.append("&user_type=").append(userType);
				QueryInfoMng.appendAccountParams(sbUrl, extraParamMap);
				sbUrl.append("&vendor_platform=").append(CommonShellAPI.getPlatformId());
				String ret = HttpUtils2.httpGet(sbUrl.toString(), null);
				CommonLog.info(TAG, "[QueryPlayableInfo] requestUrl: " + originUrl);
				CommonLog.info(TAG, "[QueryPlayableInfo] ret: " + ret);
				try {
					JSONObject jsonObject = new JSONObject(ret);
					JSONObject resultJson = jsonObject.getJSONObject("result");
					int retValue = resultJson.optInt("ret", 0);
					if (retValue == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						CommonLog.info(TAG, "[QueryPlayableInfo] data: " + data);
						if (null != data) {
							queryListener.onQuerySuccess(data.toString());
						}
					} else {
						String msgStr = resultJson.optString("msg");
						if (TextUtils.isEmpty(msgStr)) {
							msgStr = resultJson.toString();
						}
						queryListener.onQueryFailed(107, "get query playable info failed. msg: " + msgStr);
					}
				} catch (JSONException e) {
					CommonLog.error(TAG, "[QueryPlayableInfo] Exception: " + e.getMessage());
					queryListener.onQueryFailed(107, "get query playable info failed. msg: " + e.getMessage());
				}
			}
		});
	}

    @Override
    public void getVirtualTVSKey(Context context, long newAppId, String token, String openId, OnTVSKeyListener queryListener) {
        // Forwards directly. No network or argument checks run here, and the context is not used.
        TvTicketTool.getVirtualTVSKey(newAppId, token, openId, queryListener);
    }

	/**
	 * 异步获取sKey值。
	 */
	@Override
	public void getSKeyAsync(Context context, OnTVSKeyListener queryListener) {
		// Forwards directly. The context is not used, and the result arrives through the listener.
		TvTicketTool.getTVSKey(queryListener);
	}
}
