package com.tencent.ktsdk.main.sdkinterface.player;

import com.tencent.ktsdk.main.shellmodule.ModuleFactory;

/**
 * The player module of the SDK (implemented by KTTV_SDKMgrInstance): hands out the factory of
 * video views and players, the ad settings and the player switches.
 */
public interface KTTV_SDKMgr extends ModuleFactory.ModuleEntity {
    KTTV_IProxyFactory getProxyFactory();

    KTTV_IAdConfig getAdConfig();

    boolean isSupportPlaySpeed();

    void setPlayerType(String type);

    void notifyAppToFront();

    void notifyAppToBack();

    void setVideoFormat(int videoFormat);

    boolean isSupportHEVC();

    boolean isSupportDefSelfAdaptive();

    boolean isSupportLiveMultiFps();
}
