package com.tencent.ktsdk.common.init;

import com.tencent.ktsdk.common.beacon.BeaconHelper;
import com.tencent.ktsdk.common.common.LicenseHostConfig;
import com.tencent.ktsdk.common.common.NetworkSetting;
import com.tencent.ktsdk.common.config.CommonConfigManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.InitConfig;
import com.tencent.ktsdk.report.OttFlagManager;
import com.tencent.ktsdk.report.StatReportUtils;

/**
 * The SDK's start once its plug-in is loaded (ShellInnerApi.initUnisdk calls init by reflection):
 * the init config's proxy and licence go to the network layer, the statistics are set up, the
 * remote config, the OTT flag and the device ids (QIMEI, then guid and dev id) are fetched.
 */
public class InitChainHandler {
    private static final String TAG = "InitChainHandler";
    private static boolean initialized = false;

    public static synchronized void init() {
        if (initialized) {
            CommonLog.info(TAG, "### init already done");
            return;
        }
        initialized = true;
        InitConfig config = UniSDKShell.getInitConfig();
        NetworkSetting.setProxyHost(config.getProxyHost());
        NetworkSetting.setProxyPort(config.getProxyPort());
        NetworkSetting.setProxyHostHttps(config.getProxyHostHttps());
        NetworkSetting.setProxyPortHttps(config.getProxyPortHttps());
        NetworkSetting.setProxyEnabled(NetworkSetting.hasAnyProxy());
        LicenseHostConfig.getInstance().initConfig();
        CommonLog.info(TAG, "### init license: " + UniSDKShell.getLicense() + ", proxy: " + NetworkSetting.hasAnyProxy());

        StatReportUtils.initStatConfig();
        CommonConfigManager.getInstance().refresh();
        OttFlagManager.getInstance().requestOttFlag();
        BeaconHelper.getInstance().fetchQimeiOnInit();
    }
}
