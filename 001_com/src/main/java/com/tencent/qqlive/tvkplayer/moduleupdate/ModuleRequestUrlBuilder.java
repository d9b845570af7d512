/*
 * Builds the module config query URL by appending app, SDK, device and user parameters to a base
 * URL through UrlBuilder. Each private getter reads one value from AppBaseInfo, TVKCommParams,
 * CpuUtils or android.os.Build and turns numbers into strings. buildRequestUrl calls every getter
 * once per URL, so each URL carries freshly read values.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Module配置路径构造类
 *
 */

public final class ModuleRequestUrlBuilder {

    private Context context;

    public ModuleRequestUrlBuilder(Context context) {
        this.context = context;
    }

    private String getAppId()
    {
        return AppBaseInfo.getAppId();
    }

    private String getAppVersionCode()
    {
        // Both version getters start from the same CpuUtils.getAppVersion string, which FileUtils2
        // parses into a build number here and a name in getAppVersionName.
        return String.valueOf(FileUtils2.parseVersionBuild(CpuUtils.getAppVersion(context)));
    }

    private String getAppVersionName()
    {
        return FileUtils2.parseVersionName(CpuUtils.getAppVersion(context));
    }

    private String getCpuArch()
    {
        return String.valueOf(CpuUtils.getCpuArch());
    }

    private String getCpuFreq()
    {
        // Integer division by 1000 drops the remainder; for example 1800500 becomes "1800".
        return String.valueOf(CpuUtils.getCpuFreq() / 1000L);
    }

    private String getDeviceId()
    {
        // device_id and guid come from different sources: CpuUtils.getGuid here and
        // TVKCommParams.getStaGuid in getGuid.
        return  CpuUtils.getGuid(context);
    }

    private String getGuid()
    {
        return TVKCommParams.getStaGuid();
    }

    private String getImsi()
    {
        return CpuUtils.getImsi(context);
    }

    private String getMacAddress()
    {
        return CpuUtils.getMacAddress(context);
    }

    private String getMarketId()
    {
        return  String.valueOf(CpuUtils.getChannelId(context));
    }

    private String getDeviceModel()
    {
        try {
            // This is the only getter that URL-encodes its value; it returns "unknown" if the
            // UTF-8 encoding is reported as unsupported.
            return URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    private String getCpuCoreCount()
    {
        return String.valueOf(CpuUtils.getCpuCoreCount());
    }

    private String getPlatform()
    {
        return AppBaseInfo.getPlatform();
    }

    private String getQq()
    {
        return TVKCommParams.getQQ();
    }

    private String getRandomNumber()
    {
        // Math.random returns a value in [0, 1), so two otherwise equal requests get different
        // URLs.
        return String.valueOf(Math.random());
    }

    private String getSdkVersion()
    {
        return AppBaseInfo.getSdkVersion();
    }

    private String getSdtFrom()
    {
        return AppBaseInfo.getSdtFrom();
    }

    private String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public String buildRequestUrl(String baseUrl, String moduleName
            , String currentVersion)
    {
        UrlBuilder requestUrlBuilder = new UrlBuilder();
        // Parameters are added in this fixed order; so_name and so_ver come from the caller and
        // the rest from the getters above.
        String url = requestUrlBuilder
                .setUrl(baseUrl)
                .addParam("app_version_name", this.getAppVersionName())
                .addParam("app_version_build", this.getAppVersionCode())
                .addParam("so_name", moduleName)
                .addParam("so_ver", currentVersion)
                .addParam("app_id", this.getAppId())
                .addParam("sdk_version", this.getSdkVersion())
                .addParam("imsi", this.getImsi())
                .addParam("mac", this.getMacAddress())
                .addParam("numofcpucore", this.getCpuCoreCount())
                .addParam("cpufreq", this.getCpuFreq())
                .addParam("cpuarch", this.getCpuArch())
                .addParam("market_id", this.getMarketId())
                .addParam("randnum", this.getRandomNumber())
                .addParam("model", this.getDeviceModel())
                .addParam("sysver", this.getSystemVersion())
                .addParam("qq", getQq())
                .addParam("device_id", getDeviceId())
                .addParam("guid", getGuid())
                .addParam("platform", getPlatform())
                .addParam("sdtfrom", getSdtFrom())
                .build();
        return url;
    }
}
