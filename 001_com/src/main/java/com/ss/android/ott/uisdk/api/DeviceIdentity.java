/*
 * Holds the device identity values that request builders attach to API calls, as one lazily
 * created instance. The constructor takes the MAC address from NetworkUtils using the activity
 * held by UisdkInitService. If that is empty, it reads eth0 from sysfs instead. putDeviceParams
 * and addDeviceParams apply the same rules to a map or a UrlBuilder: tv_account and licensor only
 * when non-empty, and tv_mac from tvMac if set, otherwise from the detected MAC.
 */
package com.ss.android.ott.uisdk.api;

import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.ott.uisdk.UisdkInitService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class DeviceIdentity {

    private String tag = getClass().getSimpleName();
    /**
     * Static, but assigned only in the constructor, so it stays null until getInstance first runs.
     */
    private static String macAddress;
    private String tvMac;
    private String licensor;
    private String account;//tv_account 账户信息

    private DeviceIdentity() {
        macAddress = NetworkUtils.getMacAddress(UisdkInitService.getActivity());
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = readEthernetMac();
        }
    }

    /**
     * The JVM initialises the holder class once, thread-safely, on first call, so the constructor
     * and its MAC lookup run at most once.
     */
    public static DeviceIdentity getInstance() {
        return DeviceIdentity.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DeviceIdentity INSTANCE = new DeviceIdentity();
    }

    public static void putDeviceParams(Map param) {
        // Calling getInstance first also makes sure the static macAddress has been filled in
        // before the fallback below reads it.
        String account = DeviceIdentity.getInstance().getAccount();
        String tvMac = DeviceIdentity.getInstance().tvMac;
        String licensor = DeviceIdentity.getInstance().licensor;

        if (!TextUtils.isEmpty(account)) {
            param.put("tv_account", account);
        }
        if (!TextUtils.isEmpty(licensor)) {
            param.put("licensor", licensor);
        }
        if (!TextUtils.isEmpty(tvMac)) {
            param.put("tv_mac", tvMac);
        } else if (!TextUtils.isEmpty(macAddress)) {
            param.put("tv_mac", macAddress);
        }
    }

    public static void addDeviceParams(UrlBuilder urlBuilder) {
        // Same rules as putDeviceParams, written as query parameters instead of map entries.
        String account = DeviceIdentity.getInstance().getAccount();
        String tvMac = DeviceIdentity.getInstance().tvMac;
        String licensor = DeviceIdentity.getInstance().licensor;

        if (!TextUtils.isEmpty(account)) {
            urlBuilder.addParam("tv_account", account);
        }
        if (!TextUtils.isEmpty(licensor)) {
            urlBuilder.addParam("licensor", licensor);
        }
        if (!TextUtils.isEmpty(tvMac)) {
            urlBuilder.addParam("tv_mac", tvMac);
        } else if (!TextUtils.isEmpty(macAddress)) {
            urlBuilder.addParam("tv_mac", macAddress);
        }
    }


    /**
     * 读取以太网的 MAC 地址。
     *
     * @return eth0 的 MAC 地址
     */
    public static String readEthernetMac() {
        // Returns "" on any IOException, such as a missing eth0 file. Otherwise the whole file is
        // upper-cased, trimmed and stripped of newlines, so a line like "ab:cd\n" comes back as
        // "AB:CD".
        String macSerial = "";
        try {
            StringBuffer fileContent = new StringBuffer(1000);
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            char[] buffer = new char[1024];
            int numberRead = 0;
            while ((numberRead = reader.read(buffer)) != -1) {
                String readData = String.valueOf(buffer, 0, numberRead);
                fileContent.append(readData);
            }
            reader.close();
            macSerial = fileContent.toString().toUpperCase();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        if (!TextUtils.isEmpty(macSerial)) {
            return macSerial.trim().replaceAll("\n", "");
        } else {
            return macSerial;
        }
    }

    /**
     * Never returns null: an unset or empty account comes back as "".
     */
    public String getAccount() {
        if (!TextUtils.isEmpty(account)) {
            return account;
        } else {
            return "";
        }
    }
}
