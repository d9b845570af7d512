/*
 * Holds per-device playback defaults and toggles for the player. Device-matched defaults compare
 * Build.MODEL, Build.BRAND or Build.HARDWARE against fixed lists, compute once on first call and
 * cache the result as 0 or 1 in a static int. Boolean toggles instead check a local override field
 * first and fall back to the remote switches in PlayerSettings.inst() while that field is -1.
 * Landscape and portrait variants are kept apart so each orientation can be tuned on its own, even
 * where their lists currently hold the same entries.
 */
package com.ss.android.ott.ottplayersdk.settings;

import android.os.Build;

import java.util.Arrays;

/**
 * @desc 播放器本地默认设置
 */
public class PlayerLocalDefaultSettings {

    /**
     * Holds the last answer from landVideoOSPlayer; it is rewritten on every call and is not a
     * cache.
     */
    private static boolean sLandVideoOSPlayer = false;
    private static boolean sLandVideoSoftDecode = false;
    public final static String SP_PLAYER_CONFIG = "player_config";
    public final static String SKIP_START_END_ENABLE = "skip_start_end_enable";
    public final static String SKIP_START_SHOW_TOAST = "skip_start_show_toast";

    public final static String LAND_VIDEO_GLOBAL_RESOLUTION = "land_video_global_resolution";//视频的全局清晰度
    /**
     * Each model list is matched through Arrays.asList(...).contains against Build.MODEL, so a
     * match needs exact, case-sensitive equality with an entry.
     */
    private static final String LAND_VIDEO_SOFT_DECODE_MODEL_LIST[] = new String[]{"XGIMI TV"};//默认播放横版视频时，使用软解的型号列表
    private static final String LAND_VIDEO_OS_PLAYER_MODEL_LIST[] = new String[]{"HG680-KA", "N9201", "LenovoTV 50S52", "LenovoTV 49E6", "konka KKHi3751AV500"};//默认播放横版视频时，使用系统Player的型号列表
    private static final String LAND_VIDEO_H265_MODEL_LIST[] = new String[]{"MagicBox_M17","MagicBox_M18","MagicBox_M19","Letv U4","MiBOX3_PRO","长虹智能电视","MiTV4A","Konka Android TV 648","tcl_m7642","PPTV-49P2","VIDAA_TV","MiBOX4","VIDAA-28","BRAVIA 4K UR2","8H23_E33A","TCL Andriod TV","PPTV-N40F27","OSCA-550A","vaxk_32mos","sugarcane","HiDPTAndroid Hi3751V811","AOSP on r34a3", "8N01_Q5A"};//默认播放横版视频时，使用H265的型号列表
    private static final String LAND_VIDEO_FOURK_30FPS_MODEL_LIST[] = new String[]{"MagicBox_M17","MagicBox_M18","MagicBox_M19","MiBOX3_PRO","MiBOX4"};//默认播放横版4k视频时，使用4k30fps的型号列表
    private static final String DISABLE_HW_SEAMLESS_MODEL_LIST[] = new String[]{"长虹智能电视"};//默认播放时，不使用HWSeamless的型号列表
    /**
     * Matched against Build.HARDWARE rather than Build.MODEL, so this list holds hardware names,
     * not model names.
     */
    private static final String ENABLE_PIXEL_ALIGN_HARDWARE_LIST[] = new String[]{"amlogic"};          //默认播放时,开启像素对齐的HARDWARE
    private static final String DISABLE_MEDIA_CODEC_REUSE_LIST[] = new String[]{"MiBOX4"};//默认播放时，不使用MediaCodecReuse的型号列表
    private static final String PORT_VIDEO_SOFT_DECODE_MODEL_LIST[] = new String[]{"XGIMI TV","PPTV-N40F27"};//默认播放竖版视频时,使用软解的型号列表
    private static final String PORT_VIDEO_OS_PLAYER_MODEL_LIST[] = new String[]{"HG680-KA", "N9201", "LenovoTV 50S52", "LenovoTV 49E6", "konka KKHi3751AV500"};//默认播放竖版视频时,使用系统Player的型号列表
    private static final String PORT_VIDEO_H265_MODEL_LIST[] = new String[]{"MagicBox_M17","MagicBox_M18","MagicBox_M19","Letv U4","MiBOX3_PRO","长虹智能电视","MiTV4A","Konka Android TV 648","tcl_m7642","PPTV-49P2","VIDAA_TV","MiBOX4","VIDAA-28","BRAVIA 4K UR2","8H23_E33A","TCL Andriod TV","PPTV-N40F27","OSCA-550A","vaxk_32mos","sugarcane","HiDPTAndroid Hi3751V811","AOSP on r34a3", "8N01_Q5A"};//默认播放竖版视频时,使用H265的型号列表
    private static final String PORT_VIDEO_FOURK_30FPS_MODEL_LIST[] = new String[]{"MagicBox_M17","MagicBox_M18","MagicBox_M19","MiBOX3_PRO","MiBOX4"};//默认播放竖版4k视频时，使用4k30fps的型号列表
    private static final String PORT_VIDEO_LOWER_RESOLUTION_LIST[] = new String[]{"i71C"};//默认播放竖版视频时,使用较低的清晰度
    /**
     * Each sDefault* field is a lazy tri-state cache: -1 means not yet computed, and after the
     * first getter call it is 0 (no match) or 1 (device matched).
     */
    private static int sDefaultLandVideoEnableOSPlayerValue = -1;//默认播放横版视频时,是否使用系统Player的数值
    private static int sDefaultLandVideoEnableSoftDecodeValue = -1;//默认播放横版视频时,是否使用软解的数值
    private static int sDefaultLandVideoEnableH265Value = -1;//默认播放横版视频时,是否使用H265的数值
    private static int sDefaultLandVideoEnable4K30FPSValue = -1;//默认播放横版4k视频时,是否使用4k30fps
    private static int sDefaultPortVideoEnableOSPlayerValue = -1;//默认播放竖版视频时,是否使用系统Player的数值
    private static int sDefaultPortVideoEnableSoftDecodeValue = -1;//默认播放竖版视频时,是否使用软解的数值
    private static int sDefaultPortVideoEnableH265Value = -1;//默认播放竖版视频时,是否使用H265的数值
    private static int sDefaultPortVideoEnable4K30FPSValue = -1;//默认播放竖版4k视频时,是否使用4k30fps
    private static int sDefaultPortVideoLowerResolution = -1;//默认播放竖版视频时,是否使用较低的清晰度
    private static int sDefaultDisableHWSeamless = -1;//默认播放视频时，不使用HWSeamless的数值
    private static int sDefaultEnablePixelAlign = -1;//默认播放视频时，开启像素对齐的数值
    private static int sDefaultDisableMediaCodecReuse = -1;//默认播放视频时，不使用MediaCodecReuse的数值

    /**
     * Override fields for boolean toggles: -1 defers to the remote PlayerSettings switch, 1 forces
     * true and 0 forces false.
     */
    private static int sOpenShortVideoMp4Bash = -1;//短视频Mp4Bash开关
    private static int sOpenNarrowScreenLowResolution = -1;//短视频NarrowScreenLowResolution开关
    private static int sOpenShortVideoDash = -1;//短视频DashOpened开关
    private static int landVideoOpen4K30 = -1;//长视频是否开启4k30的开关

    /**
     * Pins the toggle locally; after this call isShortVideoMp4BashOpened no longer consults
     * PlayerSettings.
     */
    public static void setOpenShortVideoMp4Bash(boolean useMp4Bash) {
        sOpenShortVideoMp4Bash = useMp4Bash ? 1 : 0;
    }

    /**
     * With no local override the remote mShortVideoCanConfigMp4Bash switch decides; otherwise the
     * stored 1 or 0 decides.
     */
    public static boolean isShortVideoMp4BashOpened() {//短视频mp4bash开关
        if (sOpenShortVideoMp4Bash == -1) {
            return PlayerSettings.inst().mShortVideoCanConfigMp4Bash.enable();
        } else if(sOpenShortVideoMp4Bash == 1){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores 1 or 0, which replaces the remote switch for every later
     * isNarrowScreenLowResolutionOpened call.
     */
    public static void setNarrowScreenLowResolutionOpened(boolean useLowResolution) {
        sOpenNarrowScreenLowResolution = useLowResolution ? 1 : 0;
    }

    public static boolean isNarrowScreenLowResolutionOpened() {//短视频窄屏低清晰度开关
        if (sOpenNarrowScreenLowResolution == -1) {
            return PlayerSettings.inst().mShortVideoNarrowScreenLowResolution.enable();
        } else if (sOpenNarrowScreenLowResolution == 1){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same three-way check as the other toggles, based on sOpenShortVideoDash and the remote
     * mShortVideoCanConfigDash switch.
     */
    public static boolean isShortVideoDashOpened() {//短视频dash开关
        if (sOpenShortVideoDash == -1) {
            return PlayerSettings.inst().mShortVideoCanConfigDash.enable();
        } else if(sOpenShortVideoDash == 1){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writing 0 before the list check means the field can never return to -1, so the model lookup
     * runs only on the first call. For example, a model equal to the single list entry yields 1,
     * and any other model yields 0.
     */
    public static int getDefaultDisableHWSeamless() {
        if (sDefaultDisableHWSeamless == -1) {
            sDefaultDisableHWSeamless = 0;
            if(Arrays.asList(DISABLE_HW_SEAMLESS_MODEL_LIST).contains(Build.MODEL)){
                sDefaultDisableHWSeamless = 1;//默认禁用HWSeamless
            }
        }
        return sDefaultDisableHWSeamless;
    }

    /**
     * Follows the same compute-once pattern, but checks Build.HARDWARE. A hardware name equal to
     * the listed entry gives 1.
     */
    public static int getDefaultEnablePixelAlign() {
        if (sDefaultEnablePixelAlign == -1) {
            sDefaultEnablePixelAlign = 0;
            if(Arrays.asList(ENABLE_PIXEL_ALIGN_HARDWARE_LIST).contains(Build.HARDWARE)){
                sDefaultEnablePixelAlign = 1;//默认开启像素对齐
            }
        }
        return sDefaultEnablePixelAlign;
    }

    public static int getDefaultLandVideoEnableOSPlayerValue() {
        if (sDefaultLandVideoEnableOSPlayerValue == -1) {
            sDefaultLandVideoEnableOSPlayerValue = 0;
            // Any one of three tests sets 1: an exact model match, or a brand or hardware string
            // equal to the literal ignoring case.
            if (Arrays.asList(LAND_VIDEO_OS_PLAYER_MODEL_LIST).contains(Build.MODEL) || "changhong".equalsIgnoreCase(Build.BRAND) || "rk30board".equalsIgnoreCase(Build.HARDWARE)) {
                sDefaultLandVideoEnableOSPlayerValue = 1;//默认使用系统Player播放横版视频
            }
        }
        return sDefaultLandVideoEnableOSPlayerValue;
    }

    /**
     * Returns 1 only when Build.MODEL exactly equals an entry of the landscape soft-decode list;
     * the result is cached like the other defaults.
     */
    public static int getDefaultLandVideoEnableSoftDecodeValue() {
        if (sDefaultLandVideoEnableSoftDecodeValue == -1) {
            sDefaultLandVideoEnableSoftDecodeValue = 0;
            if (Arrays.asList(LAND_VIDEO_SOFT_DECODE_MODEL_LIST).contains(Build.MODEL)) {
                sDefaultLandVideoEnableSoftDecodeValue = 1;//默认使用软解播放横版视频
            }
        }
        return sDefaultLandVideoEnableSoftDecodeValue;
    }

    /**
     * A model found in the landscape H265 list gives 1 and is cached for the rest of the process.
     */
    public static int getDefaultLandVideoEnableH265Value() {
        if (sDefaultLandVideoEnableH265Value == -1) {
            sDefaultLandVideoEnableH265Value = 0;
            if (Arrays.asList(LAND_VIDEO_H265_MODEL_LIST).contains(Build.MODEL)) {
                sDefaultLandVideoEnableH265Value = 1;//默认使用H265播放横版视频
            }
        }
        return sDefaultLandVideoEnableH265Value;
    }

    /**
     * Gives 1 for models in the landscape 4K 30fps list. This default is separate from
     * isLandVideoOpen4K30, which reads the remote switch.
     */
    public static int getDefaultLandVideoEnable4K30FPSValue() {
        if (sDefaultLandVideoEnable4K30FPSValue == -1) {
            sDefaultLandVideoEnable4K30FPSValue = 0;
            if (Arrays.asList(LAND_VIDEO_FOURK_30FPS_MODEL_LIST).contains(Build.MODEL)) {
                sDefaultLandVideoEnable4K30FPSValue = 1;//默认使用30fps播放横版4k视频
            }
        }
        return sDefaultLandVideoEnable4K30FPSValue;
    }

    public static int getDefaultPortVideoEnableOSPlayerValue() {
        if (sDefaultPortVideoEnableOSPlayerValue == -1) {
            sDefaultPortVideoEnableOSPlayerValue = 0;
            // Uses the same three-way test as the landscape variant, but caches into its own field
            // so the two can diverge.
            if (Arrays.asList(PORT_VIDEO_OS_PLAYER_MODEL_LIST).contains(Build.MODEL) || "changhong".equalsIgnoreCase(Build.BRAND) || "rk30board".equalsIgnoreCase(Build.HARDWARE)) {
                sDefaultPortVideoEnableOSPlayerValue = 1;//默认使用系统Player播放竖版视频
            }
        }
        return sDefaultPortVideoEnableOSPlayerValue;
    }

    public static int getDefaultPortVideoEnableSoftDecodeValue() {
        if (sDefaultPortVideoEnableSoftDecodeValue == -1) {
            sDefaultPortVideoEnableSoftDecodeValue = 0;
            // Because && binds tighter than ||, this reads as a list match OR (model and hardware
            // both match their literals ignoring case). Example: a model that differs from every
            // list entry only in letter case fails the list check. It can still pass the second
            // branch, but only if the hardware also matches.
            if (Arrays.asList(PORT_VIDEO_SOFT_DECODE_MODEL_LIST).contains(Build.MODEL) || "TCL Android TV".equalsIgnoreCase(Build.MODEL) && "mainz".equalsIgnoreCase(Build.HARDWARE)) {
                sDefaultPortVideoEnableSoftDecodeValue = 1;//默认使用软解播放竖版视频
            }
        }
        return sDefaultPortVideoEnableSoftDecodeValue;
    }

    public static int getDefaultPortVideoEnableH265Value() {
        if (sDefaultPortVideoEnableH265Value == -1) {
            sDefaultPortVideoEnableH265Value = 0;
            // Tests the portrait H265 list, which is a separate array from the landscape one, so
            // editing one does not change the other.
            if (Arrays.asList(PORT_VIDEO_H265_MODEL_LIST).contains(Build.MODEL)) {
                sDefaultPortVideoEnableH265Value = 1;//默认使用H265播放竖版视频
            }
        }
        return sDefaultPortVideoEnableH265Value;
    }

    public static int getDefaultPortVideoEnable4K30FPSValue() {
        if (sDefaultPortVideoEnable4K30FPSValue == -1) {
            sDefaultPortVideoEnable4K30FPSValue = 0;
            // Returns 1 for models in the portrait 4K 30fps list and caches the result.
            if (Arrays.asList(PORT_VIDEO_FOURK_30FPS_MODEL_LIST).contains(Build.MODEL)) {
                sDefaultPortVideoEnable4K30FPSValue = 1;//默认使用30fps播放竖版4k视频
            }
        }
        return sDefaultPortVideoEnable4K30FPSValue;
    }

    public static int getDefaultPortVideoLowerResolution(){
        if (sDefaultPortVideoLowerResolution == -1) {
            sDefaultPortVideoLowerResolution = 0;
            // Returns 1 when the model is in the lower-resolution list, so portrait playback can
            // pick a lower resolution on that device.
            if (Arrays.asList(PORT_VIDEO_LOWER_RESOLUTION_LIST).contains(Build.MODEL)) {
                sDefaultPortVideoLowerResolution = 1;//默认使用较低的清晰度播放竖版视频
            }
        }
        return sDefaultPortVideoLowerResolution;
    }

    public static int getDefaultDisableMediaCodecReuseValue(){
        if (sDefaultDisableMediaCodecReuse == -1) {
            sDefaultDisableMediaCodecReuse = 0;
            // Returns 1 when the model is in the MediaCodec-reuse exclusion list, meaning reuse
            // should be turned off by default.
            if (Arrays.asList(DISABLE_MEDIA_CODEC_REUSE_LIST).contains(Build.MODEL)) {
                sDefaultDisableMediaCodecReuse = 1;//默认不使用MediaCodecReuse
            }
        }
        return sDefaultDisableMediaCodecReuse;
    }


    /**
     * Local overrides for landVideoOSPlayer and landVideoSoftDecode. The value -1 means no
     * override, and any other value is compared with 1.
     */
    private static int spConfigLandOS = -1;
    private static int spConfigLandSoft = -1;

    /**
     * Re-evaluated on every call with no caching, so changes to the remote switch take effect
     * straight away. The local override wins first, then the API level check, then PlayerSettings.
     */
    public static boolean landVideoOSPlayer() {
        if (spConfigLandOS != -1) {
            sLandVideoOSPlayer = spConfigLandOS == 1;
        } else {
            // Below API level 18 the system player is always chosen unless an override is present,
            // and the remote switch is not consulted at all.
            if (Build.VERSION.SDK_INT < 18) {
                sLandVideoOSPlayer = true;
            } else {
                sLandVideoOSPlayer = PlayerSettings.inst().mLandVideoOSPlayerEnable.enable();
            }
        }
        return sLandVideoOSPlayer;
    }

    /**
     * Has no API level rule: the override decides if set, and the remote
     * mLandVideoSoftDecodeEnable switch decides otherwise.
     */
    public static boolean landVideoSoftDecode() {
        if (spConfigLandSoft != -1) {
            sLandVideoSoftDecode = spConfigLandSoft == 1;
        } else {
            sLandVideoSoftDecode = PlayerSettings.inst().mLandVideoSoftDecodeEnable.enable();
        }
        return sLandVideoSoftDecode;
    }


    /**
     * Uses landVideoOpen4K30 as a tri-state override in front of the remote mLandVideo4K30Enable
     * switch.
     */
    public static boolean isLandVideoOpen4K30() {
        if(landVideoOpen4K30 == -1) {
            return PlayerSettings.inst().mLandVideo4K30Enable.enable();
        } else if (landVideoOpen4K30 == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has no local override and no device list; it reads the remote H265 switch directly on every
     * call.
     */
    public static boolean isLandVideoOpenH265() {
        return PlayerSettings.inst().mLandVideoH265Enable.enable();
    }

    /**
     * Returns 0 only when Build.MODEL exactly equals the single literal, and returns 1 for every
     * other device.
     */
    public static int getCDNType() {
        if("t982_ar31a8".equals(Build.MODEL))   {
            return 0;
        }

        return 1;
    }

    /**
     * Returns a constant false, so callers never see auto-play as closed.
     */
    public static boolean isCloseAutoPlay() {
        return false;
    }
}
