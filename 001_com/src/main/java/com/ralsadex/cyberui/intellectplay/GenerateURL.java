/*
 * Builds the form-field maps sent with intellect-play requests, copying device and client details
 * from the PlatformInfo singleton into a fresh HashMap on each call. Both methods put the same
 * eight platform fields, and the recommend variant then adds the vid, licence ID and timestamp
 * last saved through IntellectPlayProperties.
 */
package com.ralsadex.cyberui.intellectplay;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;

import java.util.HashMap;
import java.util.Map;

public class GenerateURL {
    private static final String TAG = GenerateURL.class.getSimpleName();

    public static Map<String, String> genIntellectPlayConfigFormBody() {
        HashMap<String, String> map = new HashMap<>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        map.put("client_type", platformInfo.client_type);
        map.put("dnum", platformInfo.dnum);
        map.put("resolution", platformInfo.resolution);
        map.put("app_version", platformInfo.app_version);
        map.put("sys_version", platformInfo.sys_version);
        map.put("language", platformInfo.language);
        map.put("launcher_id", platformInfo.launcher_id);
        map.put("mac", platformInfo.mac);
        return map;
    }

    public static Map<String, String> getRecommendFormBody() {
        HashMap<String, String> map = new HashMap<>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        map.put("client_type", platformInfo.client_type);
        map.put("dnum", platformInfo.dnum);
        map.put("resolution", platformInfo.resolution);
        map.put("app_version", platformInfo.app_version);
        map.put("sys_version", platformInfo.sys_version);
        map.put("language", platformInfo.language);
        map.put("launcher_id", platformInfo.launcher_id);
        map.put("mac", platformInfo.mac);

        // These three values are read from preferences and default to empty strings when nothing
        // was saved or no Context is available yet, so the keys are always present in the map.
        String vid = IntellectPlayProperties.getVid();
        map.put("vid", vid);
        String licenceId = IntellectPlayProperties.getLicenceId();
        map.put("licence_id", licenceId);
        String timestamp = IntellectPlayProperties.getTimeStamp();
        map.put("timestamp", timestamp);
        return map;
    }

}
