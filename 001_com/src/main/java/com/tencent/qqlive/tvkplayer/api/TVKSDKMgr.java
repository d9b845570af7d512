package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.logic.TVKPlayerManager;
import com.tencent.qqlive.tvkplayer.logic.TVKProxyFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the player SDK: the host app sets its HTTP client, log and proxy, initialises the
 * SDK once with its app key and guid, and then gets players from getProxyFactory().
 */
public class TVKSDKMgr {
    public static boolean isInit;

    private static ITVKHttpProcessor httpProcessor;
    private static ITVKProxyFactory proxyFactory;
    private static OnLogListener logListener;
    private static OnLogReportListener logReportListener;
    private static DnsResolver dnsResolver;
    private static String hostConfig = "";
    private static String proxyHost;
    private static int proxyPort;

    /** Receives the player's log lines. */
    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }

    /** Receives the player's reports that the host app uploads with its own log. */
    public interface OnLogReportListener {
        void onLogReport(Map<String, String> reportInfo);
    }

    /** Resolves host names for the player's requests. */
    public interface DnsResolver {
        List<InetAddress> lookup(String host);
    }

    /** Keeps the context, app key and guid; the SDK is usable from then on. */
    public static synchronized void initSdkWithGuid(Context context, String appKey, String qq, String guid) {
        TVKCommParams.init(context, appKey, qq, guid);
        isInit = true;
    }

    /** Applies the host app's play-control JSON to the player's settings. */
    public static void initSdkConfig(String config) {
        TVKMediaPlayerConfig.parseConfig(config);
    }

    public static String getSdkVersion() {
        return AppBaseInfo.getSdkVersion();
    }

    public static String getPlatform() {
        return AppBaseInfo.getPlatform();
    }

    /** The factory of players, made on first use. */
    public static synchronized ITVKProxyFactory getProxyFactory() {
        if (proxyFactory == null) {
            proxyFactory = new TVKProxyFactory();
        }
        return proxyFactory;
    }

    /** The engine beneath the player is usable once the SDK is initialised. */
    public static boolean isSelfPlayerAvailable(Context context) {
        return isInit;
    }

    public static void setHttpProcessor(ITVKHttpProcessor processor) {
        httpProcessor = processor;
    }

    public static ITVKHttpProcessor getHttpProcessor() {
        return httpProcessor;
    }

    public static void setHostConfigBeforeInitSDK(String config) {
        hostConfig = config == null ? "" : config;
    }

    public static void setDebugEnable(boolean debug) {
        TVKSDKMgrWrapper.isDebug = debug;
    }

    public static void setOnLogListener(OnLogListener listener) {
        logListener = listener;
    }

    public static OnLogListener getOnLogListener() {
        return logListener;
    }

    public static void setOnLogReportListener(OnLogReportListener listener) {
        logReportListener = listener;
    }

    public static void setDnsResolverListener(DnsResolver resolver) {
        dnsResolver = resolver;
    }

    public static void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public static void setSubModel(String subModel) {
        AppBaseInfo.setSubModel(subModel);
    }

    public static void setQUA(String qua) {
        AppBaseInfo.setQua(qua);
    }

    /** Events of the app that the players hear (postEvent). */
    public static final int EVENT_APP_TO_BACK = 100001;
    public static final int EVENT_APP_TO_FRONT = 100002;

    public static void postEvent(int what, int arg1, int arg2, Object obj) {
        TVKPlayerManager.postEvent(what, arg1, arg2, obj);
    }
}
