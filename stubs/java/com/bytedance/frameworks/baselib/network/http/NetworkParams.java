package com.bytedance.frameworks.baselib.network.http;

import com.ss.android.common.applog.NetUtil;

import java.util.Map;

/** Stand-in for the ByteDance network baselib NetworkParams: the common request parameters. */
public final class NetworkParams {
    private NetworkParams() {
    }

    public static void putCommonParams(Map<String, String> params, boolean withDeviceIds) {
        NetUtil.putCommonParams(params, withDeviceIds);
    }
}
