/*
 * Declares the device queries that callers need: MAC address, identifiers and tokens, country, TV
 * OS properties, project id and boot state. Code can then depend on this contract rather than on
 * one platform implementation.
 */
package com.ralsadex.cyber.common.sysprop;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLCountry;

public interface IPlatformUtils {
    String getMacAddress(Context context);
    String getClientType(int id);
    String getDeviceId();
    String getDum(Context context);
    String getHuanid(Context context);
    String getUserToken(Context context);
    String getDevicetoken(Context context);
    String getSystemVersion();
    String getSystemCountry(Context context);
    EnTCLCountry getSystemCountryEn(Context context);
    String getTvosProperty(String key, Context context);
    int getProjectId();
    boolean isSupportBootOptimization();
    boolean isBootFinished();
}
