package com.tencent.ads.view;

import com.tencent.adcore.view.AdServiceListener;

/** Stand-in for the video ad SDK's handler of the host's services (login state; the ad SDK can't be had), which the host app would give. */
public interface AdServiceHandler {

    void registerLoginStatusListener(AdServiceListener listener);

    void unregisterLoginStatusListener(AdServiceListener listener);
}
