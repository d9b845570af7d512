/*
 * Static helpers that turn TPCapability's codec and Dolby answers, together with player config
 * switches, into integer codes. getVideoLevel buckets the maximum luma sample count into a level.
 * getDolbyAudioType works out a two-flag Dolby type on first use and caches it. getDefinitionCode
 * maps a definition name to a code.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player.capability;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.capability.TPCapability;

/**
 * 播放器性能检测类
 * Video Level : getVideoLevel
 * Dolby : detectDolbyCapability
 */
public class PlayerCapability {

    public static int getVideoLevel(int level) {
        // The incoming level only feeds this capability query; the method overwrites it
        // afterwards.
        int maxSize = TPCapability.getThumbPlayerVCodecTypeMaxCapability(172, level).getMaxLumaSamples();

        // Example: a maximum of 1280*720 = 921600 is not below 921600 but is below 1920*1080 =
        // 2073600, so the level becomes 21.
        if(maxSize < 1920 * 1080 / 16)
            level = 1;
        else if (maxSize < 848 * 480)
            level = 11;
        else if (maxSize < 1280 * 720 * 1)
            level = 16;
        else if (maxSize < 1920 * 1080 * 1)
            level = 21;
        else if (maxSize < 3840 * 2160 * 1)
            level = 28;
        else
            level = 33;

        // 配置开启硬解时固定返回level 33
        if(TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared.getValue()){
            level = 33;
        }

        return level;
    }

    /**
     * -1 means detection has not run yet; getDolbyAudioType fills the value on its first call.
     */
    private static int dolbyAudioType = -1;

    /**
     * 查询准备杜比的时候是否支持杜比音频
     */
    private static void detectDolbyCapability() {
        boolean peerFord = TPCapability.isDDPlusSupported();
        boolean dolbyDecoderForDD_DDPlus = TPCapability.isDolbyDSSupported();

        // The tens digit is the Dolby decoder flag and the units digit is the DD+ flag; for
        // example, decoder support without DD+ gives 10, and both together give 11.
        if (!dolbyDecoderForDD_DDPlus && !peerFord) {
            dolbyAudioType = 0;//不支持dd+杜比标品，不支持杜比解码，表示不支持该功能
        } else if (peerFord && !dolbyDecoderForDD_DDPlus) {
            dolbyAudioType = 1;//支持dd+杜比标品，不支持杜比解码
        } else if (!peerFord && dolbyDecoderForDD_DDPlus) {
            dolbyAudioType = 10;//不支持dd+杜比标品，支持杜比解码
        } else if (dolbyDecoderForDD_DDPlus && peerFord) {
            dolbyAudioType = 11;//支持dd+杜比标品，支持杜比解码
        }
    }

    public static int getDolbyAudioType() {
        if (dolbyAudioType == -1)
            detectDolbyCapability();
        return dolbyAudioType;
    }

    /**
     * 获取清晰度code
     */
    public static int getDefinitionCode(String definition) {
        // Null or empty gives 0 and any unknown name gives 1; "hd" and "mp4" share 16. The
        // comparison is case-sensitive.
        if(TextUtils.isEmpty(definition)){
            return 0;
        } else if(definition.equals("uhd")) {
            return 28;
        } else if(definition.equals("fhd")) {
            return 26;
        } else if(definition.equals("shd")) {
            return 21;
        } else if(definition.equals("hd")
                || definition.equals("mp4")) {
            return 16;
        } else if(definition.equals("sd")) {
            return 11;
        } else if(definition.equals("msd")) {
            return 6;
        } else {
            return 1;
        }
    }

    /**
     * Needs both the config switch and Dolby decoder support; DD+ support alone is not enough.
     */
    public static boolean isDolbyAudioEnabled(Context context) {
        // 设备是否支持+播放器开关为true
        return TVKMediaPlayerConfig.PlayerConfig.is_dolby_on.getValue() && TPCapability.isDolbyDSSupported();
    }
}
