package com.tencent.qqlive.tvkplayer.tools.utils;

/** What the player needs to know of the device. */
public class CpuUtils {
    /** A rough grade of the CPU by its number of cores: 1 (one core) to 6 (eight or more). */
    public static int getCpuLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8) {
            return 6;
        }
        if (cores >= 4) {
            return 4;
        }
        return cores >= 2 ? 2 : 1;
    }
}
