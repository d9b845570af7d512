/*
 * Sends a form POST to a URL chosen by the subclass and parses the JSON reply into the subclass's
 * type. getData builds the common device parameters and lets addParams add or overwrite entries.
 * It then posts them and keeps the raw body for getResponseJson. It returns the parsed object, or
 * null when the URL or reply is empty or parsing throws.
 */
package com.ralsadex.cyberui.data.request;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseGetRequest<T> {

	private static final String TAG = "BaseGetRequest";
	
	/**
	 * Raw body of the last getData call. It stays null until a call reaches the post, and is left
	 * unchanged when the URL is empty.
	 */
	private String responseJson;

	public T getData() {
		String baseUrl = getBaseUrl();
		Log.i(TAG, "baseUrl is:" + baseUrl);

		if (TextUtils.isEmpty(baseUrl)) {
			return null;
		}

		Map<String, String> params = createRequestFormBody();
		responseJson = HttpUtils.postHttpSyncNoCheck(params, getBaseUrl());

		return getObjectFromJson(responseJson);
	}

	protected abstract String getBaseUrl();

	protected abstract Class<T> getClassType();

	protected abstract void addParams(HashMap<String, String> map, PlatformInfo platformInfo);

	private Map<String, String> createRequestFormBody() {
		HashMap<String, String> params = new HashMap<>();

		PlatformInfo platformInfo = PlatformInfo.getInstance();

		// The area id, when present, is appended to the client type with an underscore; for
		// example, client type X with area 12 sends X_12.
		if (!StringUtils.isEmpty(platformInfo.areaId)) {
			params.put("client_type", platformInfo.client_type + '_' + platformInfo.areaId);
		} else {
			params.put("client_type", platformInfo.client_type);
		}
		params.put("dnum", platformInfo.dnum);
		params.put("mac", platformInfo.mac);
		params.put("app_version", platformInfo.app_version);
		params.put("sysVersion", platformInfo.sys_version);
		params.put("launcher_id", platformInfo.launcher_id);
		params.put("resolution", platformInfo.resolution);

		// Subclass parameters are added last, so any key they reuse replaces the common value.
		addParams(params, platformInfo);

		return params;
	}

	private T getObjectFromJson(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}

		T response = null;
		try {
			response = GsonFormatUtil.getResultFromJsonString(json, getClassType());
		} catch (Exception e) {
			// Parse failures are only logged, so the caller sees null just as for an empty reply.
			Logger.d(TAG, e.getMessage());
		}

		return response;

	}

	public String getResponseJson(){
		return responseJson;
	}
}
