/*
 * Maps a license grant tag to a host-name suffix and builds service host names and URLs from it.
 * The singleton reads its grant from UniSDKShell when it is constructed, and each instance getter
 * puts a fixed service prefix in front of that grant's suffix. getHostConfig works from a tag
 * passed in instead. It builds three JSON sections of default hosts, overlays any host values
 * saved in the player SDK config, and returns the result as text. External CDN mode 1 in the SDK
 * init config makes backup entries reuse the main hosts and ports.
 */
package com.tencent.ktsdk.common.common;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import java.util.Iterator;

import org.json.JSONObject;

public class LicenseHostConfig {

    /**
     * Published through double-checked locking in getInstance; volatile stops another thread from
     * seeing a reference to an instance whose constructor has not finished.
     */
    private static volatile LicenseHostConfig instance = null;
    /**
     * Grant tag read from UniSDKShell. When it is null, every host getter falls through to the
     * default suffix, because each tag check returns false for null.
     */
    private String licenseGrant;

    /**
     * Tag checks ignore case and return false for null, so lower- or mixed-case tags still match.
     */
    public static boolean isSnm(String grantTag) {
        final String SNM_GRANT_TAG = "SNM";
        return SNM_GRANT_TAG.equalsIgnoreCase(grantTag);
    }

    /**
     * Accepts both the older and the newer spelling of the tag, so either one selects the same
     * suffix.
     */
    public static boolean isCibn(String grantTag) {
        final String CIBN_GRANT_TAG_OLD = "CIBN";
        final String CIBN_GRANT_TAG_NEW = "CIBNTV";

        return CIBN_GRANT_TAG_OLD.equalsIgnoreCase(grantTag)
            || CIBN_GRANT_TAG_NEW.equalsIgnoreCase(grantTag);
    }

    public static boolean isCntv(String grantTag) {
        final String CNTV_GRANT_TAG_OLD = "CNTV";
        final String CNTV_GRANT_TAG_NEW = "ICNTV"; // ICNTV与CNTV用同一套域名

        return CNTV_GRANT_TAG_OLD.equalsIgnoreCase(grantTag)
            || CNTV_GRANT_TAG_NEW.equalsIgnoreCase(grantTag);
    }

    /**
     * Two different tags are accepted here and share one suffix.
     */
    public static boolean isCnrOrGitv(String grantTag) {
        final String CNR_GRANT_TAG = "CNR";
        final String GITV_GRANT_TAG = "GITV";
        return CNR_GRANT_TAG.equalsIgnoreCase(grantTag)
            || GITV_GRANT_TAG.equalsIgnoreCase(grantTag);
    }

    public static boolean isSarft(String grantTag) {
        final String SARFT_GRANT_TAG = "SARFT";
        return SARFT_GRANT_TAG.equalsIgnoreCase(grantTag);
    }

    /**
     * Tests the tag checks in order and returns the suffix of the first one that matches. A tag
     * that matches none, including null or an empty string, gets the default suffix. The tag
     * handled by the last explicit branch gets the same value as the default.
     */
    public static String getGrantHostSuffix(String grantTag) {
        String hostSuffix = "ott.video.qq.com";

        if (isSnm(grantTag)) {
            hostSuffix = "aiseet.atianqi.com";
        } else if (isCibn(grantTag)) {
            hostSuffix = "cp81.ott.cibntv.net";
        } else if (isCntv(grantTag)) {
            hostSuffix = "t002.ottcn.com";
        } else if (isCnrOrGitv(grantTag)) {
            hostSuffix = "ptyg.gitv.tv";
        } else if (isSarft(grantTag)) {
            hostSuffix = "ott.video.qq.com";
        } else {
            hostSuffix = "ott.video.qq.com";
        }

        return hostSuffix;
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The second check under
     * the class lock stops two threads that both saw null from each building an instance.
     */
    public static LicenseHostConfig getInstance() {
        if (null == instance) {
            synchronized (LicenseHostConfig.class) {
                if (null == instance) {
                    instance = new LicenseHostConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Overwrites the stored grant. The instance getters read licenseGrant on every call, so
     * calling this again changes the suffix they use from then on.
     */
    public void initConfig() {
        licenseGrant = UniSDKShell.getLicense();
        Log.i("CommonLicenseHostMng", "initConfig, grant: " + licenseGrant);
    }

    /**
     * Private, so instances come only from getInstance. The grant is captured at the first
     * getInstance call, and a license that UniSDKShell returns later is not seen until initConfig
     * runs again.
     */
    private LicenseHostConfig() {
        initConfig();
    }

    /**
     * Host names are rebuilt on every call from the current grant. Example: with a null grant this
     * returns "tv." followed by the default suffix.
     */
    public String getTvHost() {
        return "tv." + getGrantHostSuffix(licenseGrant);
    }

    public String getTvLogHost() {
        return "tvlog." + getGrantHostSuffix(licenseGrant);
    }

    private String getPingHost() {
        return "pingmid.play." + getGrantHostSuffix(licenseGrant);
    }

    public String getMtraceHost() {
        return "mtrace.play." + getGrantHostSuffix(licenseGrant);
    }

    public String getBtraceHost() {
        return "btrace.play." + getGrantHostSuffix(licenseGrant);
    }

    /**
     * Appends port 80 to the ping host, giving host:port with no scheme.
     */
    public String getPingAddress() {
        return getPingHost() + ":80";
    }

    private String getBuglyHost() {
        return "andrbugly.play." + getGrantHostSuffix(licenseGrant);
    }

    /**
     * Full URL: the scheme part from ApiUrls.getProtocol, then the crash-report host, then a fixed
     * path.
     */
    public String getCrashReportUrl() {
        return ApiUrls.getProtocol() + getBuglyHost() + "/rqd/async";
    }

    public String getBeaconPolicyHost() {
        return "othstr.play." + getGrantHostSuffix(licenseGrant);
    }

    public String getBeaconEventHost() {
        return "otheve.play." + getGrantHostSuffix(licenseGrant);
    }

    /**
     * Uses the tag argument, not the singleton's grant. The default hosts are built first and the
     * saved values are laid over them afterwards. The result is never null.
     */
    public static String getHostConfig(String grantTag) {
        CommonLog.info("CommonLicenseHostMng", "getHostConfig, grantTag: " + grantTag);

        JSONObject jsonObjectHost = buildLicenseHostConfig(grantTag);

        return addConfigHost(jsonObjectHost);
    }

    /**
     * Copies each non-empty value from the saved section named configName into the default section
     * of the same name, changing jsonObjectSrc in place. A copied key is either added or replaces
     * the existing entry. If either object lacks that section nothing happens, so a saved section
     * can never create a new one. An exception ends the loop for this section only: keys already
     * copied stay, and the other sections are still processed by their own calls.
     */
    private static void replaceConfigHost(String configName, JSONObject jsonObjectSrc, JSONObject jsonObjectNew) {
        try {
            JSONObject jsonObjNew = jsonObjectNew.optJSONObject(configName);
            if (jsonObjNew != null) {
                Iterator<String> keys = jsonObjNew.keys();

                JSONObject jsonObjSrc = jsonObjectSrc.optJSONObject(configName);

                if (jsonObjSrc != null) {
                    while (keys.hasNext()) {
                        String key = keys.next().toString();

                        String value = jsonObjNew.getString(key);

                        // Empty keys or values are skipped, so a blank saved entry cannot wipe out
                        // a default; the log line below still records them. Each value is stored
                        // as a string, so an overridden numeric entry such as a port becomes text.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            jsonObjSrc.put(key, value);
                        }
                        CommonLog.info("CommonLicenseHostMng", "###replaceConfigHost configName: " + configName + ", key: " + key + ", value: " + value);
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error("CommonLicenseHostMng", "###replaceConfigHost configName: " + configName + ", setting config host ex: " + e.toString());
        }
    }

    /**
     * Returns "" only when the input is null. If the saved config is missing, empty or not valid
     * JSON, the defaults come back unchanged. Otherwise the three known sections are overlaid in
     * turn. A parse failure is caught here, while each overlay catches its own failures.
     */
    private static String addConfigHost(JSONObject jsonObjectSrc) {
        if (jsonObjectSrc == null) {
            CommonLog.error("CommonLicenseHostMng", "addConfigHost, jsonObject is null.");
            return "";
        }

        /// 用已保存的sdk配置覆盖默认域名
        String sdkConfig = ConfigUtils.getString("player_sdk_config", "");
        CommonLog.info("CommonLicenseHostMng", "addConfigHost, sdkCfg: " + sdkConfig);

        if (!TextUtils.isEmpty(sdkConfig)) {
            try {
                JSONObject jsonObjectNew = new JSONObject(sdkConfig);
                replaceConfigHost("player_host_config", jsonObjectSrc, jsonObjectNew);
                replaceConfigHost("httpproxy_config", jsonObjectSrc, jsonObjectNew);
                replaceConfigHost("ckey_config", jsonObjectSrc, jsonObjectNew);
            } catch (Exception e) {
                CommonLog.error("CommonLicenseHostMng", "### addConfigHost, setting config host ex: " + e.toString());
            }
        }

        // Serialises whatever the overlays managed to apply, so a partial overlay still returns
        // valid JSON.
        return jsonObjectSrc.toString();
    }

    /**
     * 获取vv域名: vv.play. + 牌照域名后缀
     */
    public String getVvHost() {
        return "vv.play." + getGrantHostSuffix(licenseGrant);
    }

    /**
     * Returns the backup prefix only when it is asked for and external CDN mode is not 1. Example:
     * chooseHost(main, bk, true) in mode 1 returns main, so every backup key built through this
     * method equals its main key.
     */
    private static String chooseHost(String mainServer, String backupServer, boolean useBackupServer) {
        String fullHostName = useBackupServer ? backupServer : mainServer;

        // 若为外部cdn合作模式，仅使用主服务地址
        if(useBackupServer && (UniSDKShell.getInitConfig().getExternalCdnMode() == 1)){
            fullHostName = mainServer;
        }
        return fullHostName;
    }

    /**
     * Every build helper joins three parts: the protocol, the prefix chosen by chooseHost, and the
     * suffix. Callers pass an empty protocol when they want a bare host name with no scheme.
     */
    private static String buildVvHost(String protocol, String suffix, boolean useBackupServer) {
        String HOST_VV_MAIN = "vv.play.";
        String HOST_VV_BK = "bkvv.play.";
        String vvServer = chooseHost(HOST_VV_MAIN, HOST_VV_BK, useBackupServer);

        return protocol + vvServer + suffix;
    }

    /**
     * Main and backup prefixes are the same here and backup is never requested, so the result does
     * not depend on CDN mode.
     */
    private static String buildVv6Host(String protocol, String suffix) {
        String HOST_VINFO_6_MAIN = "vv6.play.";
        String HOST_VINFO_6_BK = "vv6.play.";
        String vv6Server = chooseHost(HOST_VINFO_6_MAIN, HOST_VINFO_6_BK, false);

        return protocol + vv6Server + suffix;
    }

    private static String buildTvHost(String protocol, String suffix) {
        String HOST_OPEN_VINFO_MAIN = "tv.";
        String HOST_OPEN_VINFO_BK = "tv.";
        String tvServer = chooseHost(HOST_OPEN_VINFO_MAIN, HOST_OPEN_VINFO_BK, false);

        return protocol + tvServer + suffix;
    }

    private static String buildTv6Host(String protocol, String suffix) {
        String HOST_OPEN_VINFO_IPV6_MAIN = "tv6.";
        String HOST_OPEN_VINFO_IPV6_BK = "tv6.";
        String tv6Server = chooseHost(HOST_OPEN_VINFO_IPV6_MAIN, HOST_OPEN_VINFO_IPV6_BK, false);

        return protocol + tv6Server + suffix;
    }

    private static String buildMdevstatHost(String protocol, String suffix, boolean useBackupServer) {
        String HOST_MDEVSTAT_MAIN = "mdevstat.play.";
        String HOST_MDEVSTAT_BK = "bkmdevstat.play.";

        String mdevstatServer = chooseHost(HOST_MDEVSTAT_MAIN, HOST_MDEVSTAT_BK, useBackupServer);

        return protocol + mdevstatServer + suffix;
    }

    /**
     * When the init config enables test mode and holds a non-empty test host, returns the HTTP
     * prefix plus that host and ignores both protocol and suffix. Callers still append their own
     * path to the result.
     */
    private static String buildSvVideoHost(String protocol, String suffix) {
        String HOST_VINFO_MAIN = "sv-video.play.";
        String HOST_VINFO_BK = "sv-video.play.";
        String vinfoServer = chooseHost(HOST_VINFO_MAIN, HOST_VINFO_BK, false);

        if (UniSDKShell.getInitConfig().isTestGetVInfo()
                && !TextUtils.isEmpty(UniSDKShell.getInitConfig().getTestGetVInfoHost())) {
            return ApiUrls.getHttpPrefix() + UniSDKShell.getInitConfig().getTestGetVInfoHost();
        } else {
            return protocol + vinfoServer + suffix;
        }
    }

    private static String buildDownloadHost(String protocol, String suffix, boolean useBackupServer) {
        String HOST_TPT_TRACKER_MAIN = "downloadtpt.play.";
        String HOST_TPT_TRACKER_BK = "bk-downloadtpt.play.";
        String tptTrackerServer = chooseHost(HOST_TPT_TRACKER_MAIN, HOST_TPT_TRACKER_BK, useBackupServer);

        return protocol + tptTrackerServer + suffix;
    }

    private static String buildRedirectHost(String protocol, String suffix, boolean useBackupServer) {
        String HOST_REDIRECT_MAIN = "ps-p2p.play.";
        String HOST_REDIRECT_BK = "bk-ps.play.";

        String redirectServer = chooseHost(HOST_REDIRECT_MAIN, HOST_REDIRECT_BK, useBackupServer);

        return protocol + redirectServer + suffix;
    }

    private static String buildStunHost(String protocol, String suffix, boolean useBackupServer) {
        String HOST_STUN_MAIN = "stun.play.";
        String HOST_STUN_BK = "bk-stun.play.";
        String stunServer = chooseHost(HOST_STUN_MAIN, HOST_STUN_BK, useBackupServer);

        return protocol + stunServer + suffix;
    }

    private static String buildPunchHost(String protocol, String suffix, boolean useBackupServer) {
        String HOST_PUNCH_MAIN = "punch-p2p.play.";
        String HOST_PUNCH_BK = "bk-punch.play.";
        String punchServer = chooseHost(HOST_PUNCH_MAIN, HOST_PUNCH_BK, useBackupServer);

        return protocol + punchServer + suffix;
    }

    private static String buildRlogHost(String protocol, String suffix, boolean useBackupServer) {
        String HOST_RLOG_MAIN = "rlog-video.conn.";
        String HOST_RLOG_BK = "bkrlog-video.conn.";
        String rlogServer = chooseHost(HOST_RLOG_MAIN, HOST_RLOG_BK, useBackupServer);

        return protocol + rlogServer + suffix;
    }

    /// 根据License标识，替换默认中台域名
    private static JSONObject buildLicenseHostConfig(String grantTag) {
        // Both values are computed once and reused for every entry below.
        String protocol = ApiUrls.getProtocol();
        String suffix = getGrantHostSuffix(grantTag);

        JSONObject jsonObject = new JSONObject();

        final String PLAYER_HOST_CONFIG = "player_host_config";
        final String HTTPPROXY_CONFIG = "httpproxy_config";
        final String CKEY_CONFIG = "ckey_config";

        try {
            JSONObject playerHostCfg = new JSONObject();
            // vinfo host
            playerHostCfg.put("time_cgi_host", buildVvHost(protocol, suffix, false) + "/checktime");
            playerHostCfg.put("time_cgi_host_bk", buildVvHost(protocol, suffix, true) + "/checktime");

            playerHostCfg.put("vinfo_cgi_host", buildVvHost(protocol, suffix, false) + "/getvinfo");
            playerHostCfg.put("vinfo_cgi_host_bk", buildVvHost(protocol, suffix, true) + "/getvinfo");

            playerHostCfg.put("vkey_cgi_host", buildVvHost(protocol, suffix, false) + "/getvkey");
            playerHostCfg.put("vkey_cgi_host_bk", buildVvHost(protocol, suffix, true) + "/getvkey");

            // sdk config host
            playerHostCfg.put("ad_config_cgi_host", protocol + "mcgi.play." + suffix + "/commdatav2");

            playerHostCfg.put("sdk_config_cgi_host", protocol + "sdkconfig.play." + suffix + "/getmfomat");

            // zb host
            playerHostCfg.put("zb_cgi_host", buildTvHost(protocol, suffix) + "/openqq/info.zb/");
            playerHostCfg.put("zb_cgi_host_bk", buildTvHost(protocol, suffix) + "/openqq/info.zb/");

            // The protocol is empty, so these addresses are bare host names, unlike the cgi
            // entries, which carry a scheme and a path.
            playerHostCfg.put("mdevstat_address", buildMdevstatHost("", suffix, false));
            playerHostCfg.put("mdevstat_address_bk", buildMdevstatHost("", suffix, true));

            playerHostCfg.put("update_host", "mcgi.play." + suffix);
            playerHostCfg.put("update_host_path", "/commdatav2?cmd=51");

            // Holds only the suffix, with no service prefix in front.
            playerHostCfg.put("ad_host", suffix);

            playerHostCfg.put("mta_host", "mtrace.play." + suffix);
            playerHostCfg.put("boss_host", "btrace.play." + suffix);

            playerHostCfg.put("module_update_host", "soup.play." + suffix);

            // LOGO相关配置
            playerHostCfg.put("get_logo_host", "h5vv.play." + suffix);

            playerHostCfg.put("beacon_policy_host", "othstr.play." + suffix); /// 策略上报地址
            playerHostCfg.put("beacon_log_host", "otheve.play." + suffix); /// 事件上报地址

            playerHostCfg.put("vinfo_ipv6_host", "vv6.play." + suffix);

            playerHostCfg.put("vinfo_cgi_ipv6_host", buildVv6Host(protocol, suffix) + "/getvinfo");

            playerHostCfg.put("vbkey_ipv6_cgi_host", buildVv6Host(protocol, suffix) + "/getvbkey");

            playerHostCfg.put("open_vinfo_ipv6_host", "tv6." + suffix);
            playerHostCfg.put("open_vinfo_cgi_host", buildTvHost(protocol, suffix) + "/openqq/getvinfo");
            playerHostCfg.put("open_vinfo_cgi_ipv6_host", buildTv6Host(protocol, suffix) + "/openqq/getvinfo");

            // 若为外部cdn合作模式，仅使用主服务
            if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
                playerHostCfg.put("vinfo_cgi_host", buildSvVideoHost(protocol, suffix) + "/tinfo");
                playerHostCfg.put("vinfo_cgi_host_bk", buildSvVideoHost(protocol, suffix) + "/tinfo");

                playerHostCfg.put("open_vinfo_cgi_host", buildSvVideoHost(protocol, suffix) + "/tinfo");
            }

            // Repeats many player entries under the same key names and adds proxy-only ones. It is
            // a separate object, so an overlay on one section leaves the other section's
            // same-named keys untouched.
            JSONObject httpProxyConfig = new JSONObject();

            httpProxyConfig.put("time_cgi_host", buildVvHost(protocol, suffix, false) + "/checktime");
            httpProxyConfig.put("time_cgi_host_bk", buildVvHost(protocol, suffix, true) + "/checktime");

            httpProxyConfig.put("vkey_cgi_host", buildVvHost(protocol, suffix, false) + "/getvkey");
            httpProxyConfig.put("vkey_cgi_host_bk", buildVvHost(protocol, suffix, true) + "/getvkey");

            httpProxyConfig.put("bkey_cgi_host", buildVvHost(protocol, suffix, false) + "/getvbkey");
            httpProxyConfig.put("bkey_cgi_host_bk", buildVvHost(protocol, suffix, true) + "/getvbkey");

            httpProxyConfig.put("vinfo_cgi_host", buildVvHost(protocol, suffix, false) + "/getvinfo");
            httpProxyConfig.put("vinfo_cgi_host_bk", buildVvHost(protocol, suffix, true) + "/getvinfo");

            // Takes its scheme from ApiUrls.getHttpPrefix instead of the protocol used by the
            // other cgi entries.
            httpProxyConfig.put("btrace_boss_cgi", ApiUrls.getHttpPrefix() + "btrace.play." + suffix + "/kvcollect");

            // Tracker, stun and punch entries use an empty protocol and so hold bare hosts. The
            // redirect entries keep the protocol.
            httpProxyConfig.put("tpt_server_address", buildDownloadHost("", suffix, false));
            httpProxyConfig.put("tpt_server_address_bk", buildDownloadHost("", suffix, true));

            httpProxyConfig.put("redirect_server_address", buildRedirectHost(protocol, suffix, false));
            httpProxyConfig.put("redirect_server_address_bk", buildRedirectHost(protocol, suffix, true));

            httpProxyConfig.put("stun_server_address", buildStunHost("", suffix, false));
            httpProxyConfig.put("stun_server_address_bk", buildStunHost("", suffix, true));

            httpProxyConfig.put("punch_server_address", buildPunchHost("", suffix, false));
            httpProxyConfig.put("punch_server_address_bk", buildPunchHost("", suffix, true));

            httpProxyConfig.put("uptest_server_address", protocol + "uptest.play." + suffix);

            httpProxyConfig.put("video_dispatch", protocol + "video-dispatch.play." + suffix);

            // sdk config host
            httpProxyConfig.put("ad_config_cgi_host", protocol + "mcgi.play." + suffix + "/commdatav2");

            httpProxyConfig.put("sdk_config_cgi_host", protocol + "sdkconfig.play." + suffix + "/getmfomat");

            // zb host
            httpProxyConfig.put("zb_cgi_host", buildTvHost(protocol, suffix) + "/openqq/info.zb/");
            httpProxyConfig.put("zb_cgi_host_bk", buildTvHost(protocol, suffix) + "/openqq/info.zb/");

            httpProxyConfig.put("mdevstat_address", buildMdevstatHost("", suffix, false));
            httpProxyConfig.put("mdevstat_address_bk", buildMdevstatHost("", suffix, true));

            httpProxyConfig.put("update_host", "mcgi.play." + suffix);
            httpProxyConfig.put("update_host_path", "/commdatav2?cmd=51");

            httpProxyConfig.put("ad_host", suffix);

            httpProxyConfig.put("open_vinfo_cgi_host", buildTvHost(protocol, suffix) + "/openqq/getvinfo");

            httpProxyConfig.put("config_server_host", "soup.play." + suffix);
            httpProxyConfig.put("peer_server_host", "x-research.play." + suffix);
            httpProxyConfig.put("tpt_server_host", "x-research.play." + suffix);

            httpProxyConfig.put("live_peer_server_host", "hlsps-p2p.play." + suffix);

            httpProxyConfig.put("apponline_server_host", "app-research.play." + suffix);

            httpProxyConfig.put("prepush_query_host", "prepush.conn." + suffix);

            // 若为外部cdn合作模式，仅使用主服务地址
            if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
                httpProxyConfig.put("vinfo_cgi_host", buildSvVideoHost(protocol, suffix) + "/tinfo");
                httpProxyConfig.put("vinfo_cgi_host_bk", buildSvVideoHost(protocol, suffix) + "/tinfo");

                httpProxyConfig.put("open_vinfo_cgi_host", buildSvVideoHost(protocol, suffix) + "/tinfo");
            }

            // The rlog entries are bare hosts, and port and port_bk are stored as numbers.
            JSONObject ckeyConfig = new JSONObject();
            ckeyConfig.put("rlog", buildRlogHost("", suffix, false));
            ckeyConfig.put("rlog_bk", buildRlogHost("", suffix, true));

            ckeyConfig.put("port", 9917);
            ckeyConfig.put("port_bk", 9918);

            // In mode 1 the backup port is set to the main port, matching the way chooseHost folds
            // backup hosts into main ones.
            if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
                /// 外部cdn合作模式，端口统一使用主服务 ////
                ckeyConfig.put("port_bk", 9917);
            }

            jsonObject.put(PLAYER_HOST_CONFIG, playerHostCfg);
            jsonObject.put(HTTPPROXY_CONFIG, httpProxyConfig);
            jsonObject.put(CKEY_CONFIG, ckeyConfig);
        } catch (Exception e) {
            CommonLog.error("CommonLicenseHostMng", "getLicenseHost, ex: " + e.toString());
        }

        return jsonObject;
    }

}
