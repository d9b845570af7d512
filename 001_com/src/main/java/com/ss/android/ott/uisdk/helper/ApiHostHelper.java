/*
 * Forwards the API host lookup to the player SDK's NetHostUtils.
 */
package com.ss.android.ott.uisdk.helper;

import com.ss.android.ott.ottplayersdk.network.NetHostUtils;

public class ApiHostHelper {

    public static String getApiHost() {
        return NetHostUtils.getApiHost();
    }
}
