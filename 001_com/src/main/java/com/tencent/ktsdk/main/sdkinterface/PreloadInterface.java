package com.tencent.ktsdk.main.sdkinterface;

import com.tencent.ktsdk.main.shellmodule.ModuleFactory;

/** The preload module of the SDK (implemented by PreloadInstance): pre-buffers the next video. */
public interface PreloadInterface extends ModuleFactory.ModuleEntity {

    /** The video to preload. */
    class VideoInfo {
        public String vid;
        public String vidDef;
        public boolean isCharge;
        public long startPos;
        public long endPos;
    }

    /** The account to preload it for. */
    class AccountInfo {
        public String ktLogin;
        public String openId;
        public String accessToken;
        public String vuserid;
        public String vuSession;
    }

    int addPreloadTask(VideoInfo videoInfo, AccountInfo accountInfo);
}
