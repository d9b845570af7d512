/*
 * Performs one-time setup of the player SDK (TVKSDKMgr) together with its ad, statistics, logging,
 * DNS and download-proxy dependencies. initPlayerSdk is the entry point. It checks the app key and
 * context, then wires HTTP, host config, ad and stat reporting before calling initSdkWithGuid.
 * After that it applies play-control parameters, records the platform id and sizes P2P memory. The
 * static initialized flag is set only after every step succeeds, so a Throwable at any point
 * leaves it false and a later call starts over. Nested classes route SDK logs, log reports and DNS
 * lookups into CommonLog, StatReportUtils and AppHttpDns.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.LicenseHostConfig;
import com.tencent.ktsdk.common.common.NetworkSetting;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.security.SslBridge;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.mediaplayer.request.HttpProcessorImpl;
import com.tencent.ktsdk.report.StatReportUtils;
import com.tencent.odk.StatConfig;
import com.tencent.odk.player.LogCallback;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.main.SLog;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class PlayerInitMng {
    /**
     * Set only at the end of a fully successful initPlayerSdk. Once it is true, later calls return
     * early without repeating any setup.
     */
    private static boolean initialized = false;

    private static void configAd() {
        // The SSL verifier and socket factory from SslBridge are applied to the ad config only
        // when they are non-null; otherwise nothing is set.
        HostnameVerifier hostnameVerifier = SslBridge.getHostnameVerifier();
        if (hostnameVerifier != null) {
            AppAdConfig.getInstance().setHostnameVerifier(hostnameVerifier);
        }
        SSLSocketFactory sslSocketFactory = SslBridge.getSslSocketFactory();
        if (sslSocketFactory != null) {
            AppAdConfig.getInstance().setSSLSocketFactory(sslSocketFactory);
        }
        // Bridges each SLog level into CommonLog. The variant that takes a throwable passes the
        // exception through.
        SLog.setOnLogListener(new SLog.OnLogListener() {
            @Override
            public void v(String message, String args) {
                CommonLog.verbose(message, args);
            }

            @Override
            public void d(String message, String args) {
                CommonLog.debug(message, args);
            }

            @Override
            public void i(String message, String args) {
                CommonLog.info(message, args);
            }

            @Override
            public void w(String message, String args) {
                CommonLog.warn(message, args);
            }

            @Override
            public void e(String message, String args) {
                CommonLog.error(message, args);
            }

            @Override
            public void e(String tag, String msg, Throwable t) {
                CommonLog.logThrowableWithMessage(tag, msg, t);
            }
        });
        // All the remaining ad setup, including init and start, runs only when AdManager returns
        // an ad config.
        IAdConfig adConfig = AdManager.getAdConfig();
        if (adConfig != null) {
            adConfig.setAppChannel(UniSDKShell.getPt());
            adConfig.setTvChid(UniSDKShell.getChannel());
            // A failure to read the mid is caught and logged, and ad setup continues without it.
            try {
                adConfig.setMid(StatConfig.getMid(UniSDKShell.getContext()));
            } catch (Throwable e) {
                CommonLog.error("PlayerInitMng", "### configPlayerAd ex: " + e.toString());
            }
            AppAdConfig.getInstance().setEnableVipCountdown(false);
            AppAdConfig.getInstance().setEnableLoginFreeAd(false);
            adConfig.setInterceptList(null, false);
            adConfig.setOpenLandingPageWay(1);
            adConfig.setUseMma(true);

            adConfig.setShowAdLog(true);
            // init runs after all the setters above and before AdManager start, so those values
            // are already set when start is called.
            adConfig.init();

            if(UniSDKShell.getInitConfig().isDisableAdCountdown()) {
                CommonLog.error("PlayerInitMng", "### configPlayerAd disableAdCountdown");
                // This AppAdConfig is a different class from the imported one, hence the fully
                // qualified name. All six of its UI flags are switched off here.
                com.tencent.ads.service.AppAdConfig.getInstance().setAppUI(false, false, false, false, false, false);
            }

            AdManager.getInstance().start(UniSDKShell.getContext(), "");
        }
    }

    private static void configStatReport() {
        // This uses the StatConfig from the player package, not the imported one that configAd
        // reads the mid from. Each log level is forwarded to the matching CommonLog call.
        com.tencent.odk.player.StatConfig.setLogCallback(new LogCallback() {
            @Override
            public void onVervose(String TAG, String msg) {
                CommonLog.verbose(TAG, msg);
            }

            @Override
            public void onDebug(String TAG, String msg) {
                CommonLog.debug(TAG, msg);
            }

            @Override
            public void onDebug(String TAG, Throwable e) {
                // Only the exception's text is logged at debug level; its stack trace is not.
                CommonLog.debug(TAG, e.toString());
            }

            @Override
            public void onInfo(String TAG, String msg) {
                CommonLog.info(TAG, msg);
            }

            @Override
            public void onWarn(String TAG, String msg) {
                CommonLog.warn(TAG, msg);
            }

            @Override
            public void onWarn(String TAG, String msg, Throwable e) {
                CommonLog.logThrowableWithMessage(TAG, msg, e);
            }

            @Override
            public void onError(String TAG, String msg) {
                CommonLog.error(TAG, msg);
            }

            @Override
            public void onError(String TAG, String msg, Throwable e) {
                CommonLog.logThrowableWithMessage(TAG, msg, e);
            }
        });
        // Both report hosts are read from the LicenseHostConfig instance.
        com.tencent.odk.player.StatConfig.setStatReportHost(LicenseHostConfig.getInstance().getMtraceHost());
        com.tencent.odk.player.StatConfig.setBossReportHost(LicenseHostConfig.getInstance().getBtraceHost());
    }

    private static void configP2PMemory() {
        int memorySize = 0;
        int totalMem = CommonDeviceUtils.getTotalMemory();
        CommonLog.info("PlayerInitMng", "### configPlayerP2PMemorySize total memory:" + totalMem);
        // Priority order is p2p_sdk_memory, then p2p_max_memory, then the defaults. A missing key
        // reads as -1, and any value of 0 or less falls through to the next choice.
        int sdkMaxMemory = CommonShellAPI.getIntForKey("p2p_sdk_memory", -1);
        int maxMemory = CommonShellAPI.getIntForKey("p2p_max_memory", -1);
        if (sdkMaxMemory > 0) {
            CommonLog.info("PlayerInitMng", "### use sdk config Memory");
            memorySize = sdkMaxMemory;
        } else if (maxMemory > 0) {
            CommonLog.info("PlayerInitMng", "### use config Memory");
            memorySize = maxMemory;
        } else {
            // external CDN mode 1 is IPTV
            if (UniSDKShell.getInitConfig().getExternalCdnMode() == UniSDKShell.EXTERNAL_CDN_MODE_IPTV) {
                CommonLog.info("PlayerInitMng", "### setMemory EXTERNAL_CDN_MODE_IPTV default: " + 30);
                memorySize = 30;
            } else {
                // totalMem is compared with 512000, 716800 and 1048576. For example, 614400 gives
                // 80, and 2097152 gives 100.
                if (totalMem < 500 * 1024) {
                    memorySize = 30;
                } else if (totalMem < 700 * 1024) {
                    memorySize = 80;
                } else if (totalMem < 1024 * 1024) {
                    memorySize = 80;
                } else {
                    memorySize = 100;
                }
            }
        }
        CommonLog.info("PlayerInitMng", "### setMemory: " + memorySize);
        // The platform string from TVKSDKMgr must parse as an int. Otherwise parseInt throws, and
        // initPlayerSdk returns false without setting its flag.
        TPDownloadProxyFactory.getTPDownloadProxy(Integer.parseInt(TVKSDKMgr.getPlatform())).setUserData("max_use_memory", memorySize);
    }

    /**
     * Returns the JSON text with player_config.enable_dolby_preview forced to false, creating
     * player_config or the whole object when absent. For example, an empty input becomes
     * {"player_config":{"enable_dolby_preview":false}}. If the input is not valid JSON, the
     * exception is logged and the input is returned unchanged.
     */
    private static String disableDolbyPreview(String playControlParam) {
        try {
            JSONObject json;
            if (!TextUtils.isEmpty(playControlParam)) {
                json = new JSONObject(playControlParam);
            } else {
                json = new JSONObject();
            }
            JSONObject playCtrlParam = json.optJSONObject("player_config");
            // An existing player_config is edited in place, so its other keys are kept.
            if (playCtrlParam != null) {
                playCtrlParam.put("enable_dolby_preview", false);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("enable_dolby_preview", false);
                json.put("player_config", jsonObject);
            }
            playControlParam = json.toString();
        } catch (Exception e) {
            CommonLog.error("PlayerInitMng", "### dealControlParamDisableDolbyPreview Exception: " + e.toString());
        }
        return playControlParam;
    }

    public static boolean initPlayerSdk() {
        try {
            Context context = UniSDKShell.getContext();
            // The parameter check comes before the initialized check, so a missing app key or
            // context returns false even after an earlier successful init.
            if (TextUtils.isEmpty(UniSDKShell.getAppKey()) || context == null) {
                CommonLog.error("PlayerInitMng", "### initPlayerSdk param err.");
                return false;
            }
            if (initialized) {
                CommonLog.debug("PlayerInitMng", "### initPlayerSdk already init return");
                return true;
            }
            String license = UniSDKShell.getLicense();
            // The HTTP processor and the license-based host config are set ahead of
            // initSdkWithGuid below.
            HttpProcessorImpl mHttpProcessor = new HttpProcessorImpl();
            TVKSDKMgr.setHttpProcessor(mHttpProcessor);
            TVKSDKMgr.setHostConfigBeforeInitSDK(LicenseHostConfig.getHostConfig(license));

            // Ad and stat reporting are configured before the SDK itself is initialised.
            configAd();

            configStatReport();

            TVKSDKMgr.setDebugEnable(UniSDKShell.getInitConfig().isDebug());
            TVKSDKMgr.setOnLogListener(new SdkLogListener());
            TVKSDKMgr.setOnLogReportListener(new SdkLogReportListener());

            // A proxy is passed to the SDK only when NetworkSetting reports one.
            if (NetworkSetting.hasProxy()) {
                TVKSDKMgr.setProxy(NetworkSetting.getProxyHost(), NetworkSetting.getProxyPort());
            }
            TVKSDKMgr.setDnsResolverListener(new HttpDnsResolverAdapter(DnsResolverRegistry.get()));

            // Joins customer info, encoded model and encoded board with underscores, then
            // URL-encodes the result as UTF-8. If encoding fails, an empty sub-model is sent
            // instead.
            String sub_model = CommonDeviceUtils.getCustomerInfo(context) + "_" + CommonDeviceUtils.getEncodedModel() + "_" + CommonDeviceUtils.getEncodedBoard(context);
            try {
                sub_model = URLEncoder.encode(sub_model, "utf-8");
            } catch (UnsupportedEncodingException e) {
                sub_model = "";
                CommonLog.error("PlayerInitMng", "encodeUrlParam UnsupportedEncodingException-->" + e);
            }
            TVKSDKMgr.setSubModel(sub_model);
            TVKSDKMgr.setQUA(CommonSdkData.getPluginQua(context));
            TVKSDKMgr.initSdkWithGuid(context, UniSDKShell.getAppKey(), "", CommonShellAPI.getGuid());

            TVKCommParams.setOttFlag(CommonShellAPI.getOttFlag());

            // The stored play_control_param goes through disableDolbyPreview before it reaches
            // initSdkConfig.
            String playCtrlParam = CommonShellAPI.getStringForKey("play_control_param", "");
            playCtrlParam = disableDolbyPreview(playCtrlParam);
            if (!TextUtils.isEmpty(playCtrlParam)) {
                TVKSDKMgr.initSdkConfig(playCtrlParam);
                CommonLog.debug("PlayerInitMng", "### initSdkConfig playControlParam: " + playCtrlParam);
            }

            // The platform id is read after SDK init and copied to CommonShellAPI when non-empty.
            // configP2PMemory reads it again from TVKSDKMgr.
            String platformId = TVKSDKMgr.getPlatform();
            if (!TextUtils.isEmpty(platformId)) {
                CommonShellAPI.setPlatform(platformId);
            }

            configP2PMemory();
            CommonLog.info("PlayerInitMng", "### initPlayerSdk platformId: " + platformId);
            // This point is reached only when no step above threw. The catch below logs any
            // Throwable and returns false, leaving the flag false.
            initialized = true;
            return true;
        } catch (Throwable e) {
            CommonLog.error("PlayerInitMng", "initPlayerSdk Exception, e: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A report with a non-empty invalid_vinfo_request becomes an error-feedback event. Every other
     * report, including a null map, is handed to uploadUniSdkLogAuto.
     */
    public static class SdkLogReportListener implements TVKSDKMgr.OnLogReportListener {
        @Override
        public void onLogReport(Map<String, String> reportInfo) {
            CommonLog.info("TVK_SDKMgsrOnLogReportImpl", "onLogReport");
            String sInvalidRequest = "";
            if ((reportInfo != null) && (reportInfo.containsKey("invalid_vinfo_request"))) {
                sInvalidRequest = reportInfo.get("invalid_vinfo_request");
            }
            if (!TextUtils.isEmpty(sInvalidRequest)) {
                CommonLog.info("TVK_SDKMgsrOnLogReportImpl", "onLogReport.do report player sdk json fail.");

                String sException = null;
                if (reportInfo != null) {
                    sException = reportInfo.get("invalid_vinfo_exception");
                }
                // Long exception text is shortened to under 100 characters before it goes into
                // desc. A missing exception appears as "null" in the string.
                if (sException != null && sException.length() > 100) {
                    sException = sException.substring(0, 100 - 1);
                }
                String desc = "req=" + sInvalidRequest + ",except=" + sException;
                StatReportUtils.reportErrorFeedback(UniSDKShell.getContext(), 4, "PlayerSDK", 10000, 1, desc, null, null);
            } else {
                CommonLog.info("TVK_SDKMgsrOnLogReportImpl", "onLogReport.do report.");
                CommonShellAPI.uploadUniSdkLogAuto(reportInfo);
            }
        }
    }

    /**
     * Forwards each SDK log level to the matching CommonLog call and returns its result.
     */
    private static class SdkLogListener implements TVKSDKMgr.OnLogListener {

        public int d(String tag, String msg) {
            return CommonLog.debug(tag, msg);
        }

        public int e(String tag, String msg) {
            return CommonLog.error(tag, msg);
        }

        public int i(String tag, String msg) {
            return CommonLog.info(tag, msg);
        }

        public int v(String tag, String msg) {
            return CommonLog.verbose(tag, msg);
        }

        public int w(String tag, String msg) {
            return CommonLog.warn(tag, msg);
        }
    }

    /**
     * Wraps the registered DNS resolver in AppHttpDns and exposes it through the SDK's DnsResolver
     * interface.
     */
    private static class HttpDnsResolverAdapter implements TVKSDKMgr.DnsResolver {

        private final AppHttpDns httpDns;

        private HttpDnsResolverAdapter(com.tencent.qqlivetv.DnsResolver resolver) {
            httpDns = new AppHttpDns(resolver);
        }

        @Override
        public List<InetAddress> lookup(String s) {
            try {
                return httpDns.lookup(s);
            } catch (UnknownHostException e) {
                // A failed lookup is logged and returned to the SDK as null rather than as an
                // exception.
                CommonLog.warn("PlayerInitMng", "lookup failed with exception:" + e);

                return null;
            }
        }
    }
}
