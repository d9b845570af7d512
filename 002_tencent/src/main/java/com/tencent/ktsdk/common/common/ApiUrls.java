/*
 * Builds the endpoint URLs for the SDK's backend requests by joining a scheme, a host and a fixed
 * path. Most paths end in "?", so callers append their query parameters straight after it.
 * getProtocol picks the scheme: http if forceHttp is set or NetworkSetting reports any proxy,
 * otherwise https when the "is_use_https" config value equals "1". Hosts come from
 * CommonShellAPI.getLicenseDomain, LicenseHostConfig's TV or log host, or a suffix derived from
 * the license key. getGuidUrl always uses https, and getCidBidsUrl always uses http.
 */
package com.tencent.ktsdk.common.common;

import android.text.TextUtils;

import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.main.UniSDKShell;

public class ApiUrls {
    private static String HTTP_PREFIX = "http://";
    private static String HTTPS_PREFIX = "https://";
    /**
     * Lazily holds the "is_use_https" config value. It is filled on the first call to getProtocol
     * made without a proxy. Because the check is isEmpty, an empty config result is read again on
     * the next call.
     */
    private static String useHttpsCache = null;
    private static boolean forceHttp = false;

    public static String getProtocol() {
        String protocol = "";
        if (forceHttp) {
            protocol = getHttpPrefix();
        } else if (NetworkSetting.hasAnyProxy()) {
            protocol = getHttpPrefix();
        } else {
            if (TextUtils.isEmpty(useHttpsCache)) {
                useHttpsCache = ConfigUtils.getString("is_use_https", "1");
            }
            // The value is compared to "1" ignoring case, with a default of "1". Any other value,
            // such as "0" or "true", selects http.
            boolean httpsSupported = "1".equalsIgnoreCase(useHttpsCache);
            protocol = httpsSupported ? HTTPS_PREFIX : getHttpPrefix();
        }

        return protocol;
    }

    public static String getHttpPrefix() {
        return HTTP_PREFIX;
    }

    /**
     * 获取配置
     */
    public static String getCfgUrl() {
        // The trailing "?" lets callers append "key=value&..." directly without adding their own
        // separator.
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/cfg/get_cfg?";
    }

    /**
     * 获取 apk 的开关
     */
    public static String getApkFunctionsUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/user_info/get_apk_functions?";
    }

    /**
     * 获取guid
     */
    public static String getGuidUrl() {
        // The scheme is fixed to https here, so neither a proxy nor the config setting changes it.
        return HTTPS_PREFIX + LicenseHostConfig.getInstance().getTvHost() + "/pivos-tvbin/auth/get_guid?";
    }

    /**
     * 获取心跳
     */
    public static String getHeartBeatUrl() {
        // This path already opens its query with version and format, so any further parameters
        // must follow an "&", not a second "?".
        return getProtocol() + LicenseHostConfig.getInstance().getTvHost()
                + "/pivos-tvbin/auth/heart_beat?version=1&format=json";
    }

    /**
     * 获取 ott 标识
     */
    public static String getOttFlagUrl() {
        return getProtocol() + LicenseHostConfig.getInstance().getTvHost() + "/i-tvbin/singlepay/get_ott_flag?";
    }

    /**
     * 校验 Vuserid, VKey登录态的有效性
     */
    public static String getLoginStateUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/login/loginstate?";
    }

    /**
     * 刷新登录态
     */
    public static String getAuthRefreshUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/login/authrefresh?";
    }

    /**
     * 检查系统信息
     */
    public static String getSysCheckUrl() {
        return getProtocol() + LicenseHostConfig.getInstance().getTvHost() + "/i-tvbin/sys/check_sys_info?";
    }

    /**
     * 获取 tvskey
     */
    public static String getTvsKeyUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/pivos-tvbin/auth/get_tvskey?";
    }

    /**
     * 获取 sesskey
     */
    public static String getSessKeyUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/open/get_sesskey?";
    }

    /**
     * 日志自动上报
     */
    public static String getClientLogAutoUrl() {
        // The two log upload URLs use the separate log host rather than the TV host.
        return getProtocol() + LicenseHostConfig.getInstance().getTvLogHost() + "/client_log/client_log_upload_auto?";
    }

    /**
     * 日志手动上报
     */
    public static String getClientLogUrl() {
        return getProtocol() + LicenseHostConfig.getInstance().getTvLogHost() + "/client_log/client_log_upload?";
    }

    /**
     * 获取视频是否可播的信息
     */
    public static String getPlayableUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/open/playable?";
    }

    /**
     * 调用获取依赖 cid 的vid 是否是vip 的接口
     */
    public static String getCidVipUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/open/cid_vip?";
    }

    public static String getRotateChannelListUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/rotate_play/query_channel_list?";
    }

    public static String getRotateProgramUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/rotate_play/query_program_in_channel?";
    }

    public static String getVipInfoUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/pay/vip_info?";
    }

    public static String getCidBidsUrl() {
        String licenseKey = UniSDKShell.getLicense();
        return getHttpPrefix() + "pay-video.play." + LicenseHostConfig.getGrantHostSuffix(licenseKey)
                + "/fcgi-bin/ott_get_cid_bids?";
    }

    public static String getVipVoucherUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/pay/vip_query_voucher?";
    }

    public static String getVipSingleRecordUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/pay/vip_query_single_record?";
    }

    public static String getCouponsUrl() {
        return getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/pay/query_coupons?";
    }
}
