package com.bytedance.framwork.core.apm;

import java.util.Map;

/** Stand-in for the ByteDance SDK monitor: the callback that adds parameters to its reports. */
public final class SDKMonitor {
    private SDKMonitor() {
    }

    public interface IGetExtendParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }
}
