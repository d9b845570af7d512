/*
 * Reports the installed version code of each app in a list of video app packages, as JSON. The
 * list starts as a built-in array of package names, and any set saved through saveVideoAppList in
 * a private preferences file replaces it. getJsonStringFromVideoList builds a name-to-version map
 * through getAllVideoVersionCode and getVersionCode, then serialises that map with Gson.
 */
package com.ralsadex.cyberui.launcherupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoAppList {
	private final static String TAG = "VideoApkList";
	private static String[] VideoPackagenames = {"com.qiyi.video","com.hunantv.license","com.ktcp.video","com.voole.epg","cn.com.wasu.main","com.ktcp.tvvideo","com.ralsadex.vod"};
	private static final String SP_VideoAppList = "VideoAppList";
	/**
	 * Returns -1 when the package is not installed, so apps that are not installed still appear in
	 * the map with that value.
	 */
	public static int getVersionCode(Context context,String packagename){
        PackageManager pm = context.getPackageManager();
        int versionCode = -1;
        try {
        	        PackageInfo pi = pm.getPackageInfo(packagename, 0);
        	        versionCode = pi.versionCode;
                Log.d(TAG,"getVersionCode"+"===>"+packagename+":"+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        	        Log.d(TAG,e.toString());
        }
        return versionCode;
	}
	public static String getJsonStringFromVideoList(Context context) {
		String jsonString = "";
		Gson gson;
		Map<String, Integer> videoList = getAllVideoVersionCode(context);
		try {
			gson = new Gson();
			jsonString = gson.toJson(videoList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonString == null) {
			jsonString = "";
		}
		Log.d(TAG, "getJsonStringFromVideoList==>" + jsonString);
		return jsonString;
	}
	/**
	 * A non-empty saved set overwrites the static array, so the built-in names are gone for the
	 * rest of the process. Example: with a saved set {a, b} and only a installed at version 12,
	 * the result is {a: 12, b: -1}.
	 */
	public static Map<String, Integer> getAllVideoVersionCode(Context context) {
		Set<String> videoAppList = getVideoAppList(context);
		if (videoAppList != null&&videoAppList.size()>0) {
			VideoPackagenames = videoAppList.toArray(new String[]{});
		}
		Map<String, Integer> versionMap = new HashMap<String, Integer>();
		for (int i = 0; i < VideoPackagenames.length; i++) {
			versionMap.put(VideoPackagenames[i],
					(getVersionCode(context, VideoPackagenames[i])));
		}
		return versionMap;
	}
	public static void saveVideoAppList(Context context, String[] list) {
		// Null or empty input keeps the previous saved list. Duplicates collapse in the set, and
		// commit writes synchronously before the method returns.
		if (list == null || list.length < 1) {
			return;
		}
		Set<String> videoAppList = new HashSet<String>();
		for (int i = 0; i < list.length; i++) {
			videoAppList.add(list[i]);
		}
		SharedPreferences sp = context.getSharedPreferences(SP_VideoAppList, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet("applist", videoAppList);
		editor.commit();
	}
	private static Set<String> getVideoAppList(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_VideoAppList, 0);
		if (sp != null) {
			return sp.getStringSet("applist", null);
		}
		// Null means no list was saved yet, which keeps the built-in array in use.
		return null;
	}
}
