package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** Helpers of the player wrapper that describe, check and log what it does. */
public class ActionReport {

    /** Names for the codes the wrapper logs. */
    public static class ErrorCodes {
        /** The DRM type of a definition: 0 none, 1 plain, 2 TAIHE, 3 HLS encryption, 5 Widevine, 6 ChinaDRM. */
        public static String describeDrmType(int drmType) {
            switch (drmType) {
                case 0:
                    return "none";
                case 1:
                    return "plain";
                case 2:
                    return "taihe";
                case 3:
                    return "hls_enc";
                case 5:
                    return "widevine";
                case 6:
                    return "chinadrm";
                default:
                    return "unknown(" + drmType + ")";
            }
        }

        public static String describeError(int errorType, int errorCode) {
            return "errorType:" + errorType + ", errorCode:" + errorCode;
        }

        /** The retry decision: 1 report the error, 6 lower the definition, others retry in their way. */
        public static String describeAction(int action) {
            return "action:" + action;
        }
    }
}
