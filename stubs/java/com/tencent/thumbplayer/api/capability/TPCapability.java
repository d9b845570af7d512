/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.capability;

import java.util.HashMap;
import java.util.Map;

/**
 * What the device's decoders can do. The stand-in device decodes up to 1920x1080, with no Dolby
 * audio and no HDR; a whitelist entry raises a codec's limit.
 */
public class TPCapability {
    private static final TPVCodecCapabilityForSet DEFAULT = new TPVCodecCapabilityForSet(1920, 1080);
    private static final Map<Integer, TPVCodecCapabilityForSet> WHITELIST = new HashMap<>();

    public static synchronized void addVCodecWhitelist(int decoderType, int codecType, TPVCodecCapabilityForSet cap) {
        WHITELIST.put(codecType, cap);
    }

    public static synchronized TPVCodecCapabilityForSet getThumbPlayerVCodecTypeMaxCapability(int codecType,
            int decoderType) {
        TPVCodecCapabilityForSet cap = WHITELIST.get(codecType);
        return cap == null ? DEFAULT : cap;
    }

    public static boolean isDolbyDSSupported() {
        return false;
    }

    public static boolean isDDPlusSupported() {
        return false;
    }

    public static boolean isHDRsupport(int hdrType, int width, int height) {
        return false;
    }
}
