/*
 * Chooses the ad server base URL from the device type held in AdUtil. OTT and abroad types get
 * their own hosts and every other value gets a default host. getServerTCLUrl differs only in that
 * default, and getDebugServerUrl picks the debug hosts instead. The URLs are stored Base64-encoded
 * in Urls and decoded once when that class initialises, and Persists holds property key names.
 */
package com.ralsadex.adsdk.biz;

import android.util.Base64;

import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.SelfLog;

public class Servers {

    public static final String TAG = Servers.class.getSimpleName();

    /**
     * Example: a device type equal to SelfLog.CLIENT_TYPE_OTT gives Urls.OTT_SEVER_URL. Any value
     * matching neither OTT nor abroad, including whatever AdUtil holds when no type was set, falls
     * through to SEVER_URL.
     */
    public static String getServerUrl(){
    	String serverUrl = "";
    	int deviceType = AdUtil.getDeviceType();
        
        if(deviceType == SelfLog.CLIENT_TYPE_OTT) {
            serverUrl = Urls.OTT_SEVER_URL;
        }else if(deviceType == SelfLog.CLIENT_TYPE_ABROAD) {
            serverUrl = Urls.ABROAD_SEVER_URL;
        }else {
            serverUrl = Urls.SEVER_URL;
        }
        SelfLog.show(TAG, "serverUrl == " + serverUrl);
        return serverUrl;
    }
    
    public static String getServerTCLUrl() {
	    String serverUrl = "";
        int deviceType = AdUtil.getDeviceType();
        
        if(deviceType == SelfLog.CLIENT_TYPE_OTT) {
            serverUrl = Urls.OTT_SEVER_URL;
        }else if(deviceType == SelfLog.CLIENT_TYPE_ABROAD) {
            serverUrl = Urls.ABROAD_SEVER_URL;
        }else {
            serverUrl = Urls.SEVER_URL_TCL;
        }
        SelfLog.show(TAG, "TCL serverUrl == " + serverUrl);
        return serverUrl;
    }
    
    /**
     * The default branch returns DEBUG_SEVER_URL_TCL, so both non-OTT, non-abroad production hosts
     * share this one debug host.
     */
    public static String getDebugServerUrl(){
    	String serverUrl = "";
    	int deviceType = AdUtil.getDeviceType();
        if(deviceType == SelfLog.CLIENT_TYPE_OTT) {
            serverUrl = Urls.DEBUG_OTT_SEVER_URL;
        }else if(deviceType == SelfLog.CLIENT_TYPE_ABROAD) {
            serverUrl = Urls.DEBUG_ABROAD_SEVER_URL;
        }else {
            serverUrl = Urls.DEBUG_SEVER_URL_TCL;
        }
        SelfLog.show(TAG, "debugServerUrl == " + serverUrl);
        return serverUrl;
    }



    /**
     * Each string is decoded with Base64.NO_WRAP and turned into a String with the platform
     * default charset, once, when this nested class is first used.
     */
    public static class Urls {
        public static final String SEVER_URL = new String(Base64.decode("aHR0cHM6Ly9hZHMuYXBpLm15N3YuY29t", Base64.NO_WRAP));

        public static final String SEVER_URL_TCL = new String(Base64.decode("aHR0cHM6Ly9hZHMtYXBpLW8uYXBpLmxlaW5pYW8uY29t", Base64.NO_WRAP));
        public static final String DEBUG_SEVER_URL_TCL = new String(Base64.decode("aHR0cDovL2Fkcy1hcGktdC5teTd2LmNvbQ==", Base64.NO_WRAP));

        public static final String OTT_SEVER_URL = new String(Base64.decode("aHR0cHM6Ly9hZHMtdW8uYXBpLmxlaW5pYW8uY29t", Base64.NO_WRAP));
        public static final String DEBUG_OTT_SEVER_URL = new String(Base64.decode("aHR0cHM6Ly9hZHMtdXQuYXBpLmxlaW5pYW8uY29t", Base64.NO_WRAP));

        public static final String ABROAD_SEVER_URL = new String(Base64.decode("aHR0cHM6Ly9ldWFkcy1vLmFwaS5sZWluaWFvLmNvbQ==", Base64.NO_WRAP));
        public static final String DEBUG_ABROAD_SEVER_URL = new String(Base64.decode("aHR0cHM6Ly9od2Fkcy10LmFwaS5teTd2LmNvbQ==", Base64.NO_WRAP));

        /**
         * Unlike the constants above, these three fields are not final, so code can reassign them
         * at runtime.
         */
        public static String HUAN_SERVER_URL = new String(Base64.decode("aHR0cHM6Ly9hZHMuaHVhbi50di9hLmdpZg==", Base64.NO_WRAP));
        public static String HUAN_SERVER_URL_DEBUG = new String(Base64.decode("aHR0cDovL2Fkcy5odWFudGVzdC5jb20vYS5naWY=", Base64.NO_WRAP));

        public static String JIAMI_SERVER_URL = new String(Base64.decode("aHR0cHM6Ly9pc21zLW8uYXBpLm15N3YuY29t",  Base64.NO_WRAP));
    }

    // persist property
    public static class Persists {
        public static final String SERVER_URL_KEY = "persist.url.adsdk";
        public static final String SERVER_URL_KEY_TCL = "persist.urltcl.adsdk";
        public static final String HUAN_SERVER_URL_KEY = "persist.huanurl.adsdk";
        public static final String JIAMI_SERVER_URL_KEY = "persist.url.jiamiserver";
    }


}
