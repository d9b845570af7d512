/*
 * Maps between the player's integer resolution settings and the engine's Resolution values. It
 * also steps a Resolution up or down a fixed ladder of High, SuperHigh, ExtremelyHigh and FourK.
 * The landscape support list is built from the highest-resolution setting on first use and the
 * same list is returned afterward.
 */
package com.ss.android.ott.ottplayersdk.commonbase;

import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.List;

public class VideoResolutionSettingHelper {
    /**
     * Setting codes, compared with PlayerSettings values and passed to the mappers below.
     */
    public final static int RESOLUTION_360P = 0;
    public final static int RESOLUTION_480P = 1;
    public final static int RESOLUTION_540P = 2;
    public final static int RESOLUTION_720P = 3;
    public final static int RESOLUTION_1080P = 4;
    public final static int RESOLUTION_2K = 5;
    public final static int RESOLUTION_4K = 6;
    public final static int RESOLUTION_AUTO = 7;
    public final static int RESOLUTION_UNKNOWN = -1;

    /**
     * Filled lazily and shared; callers receive this list itself, so any change one caller makes
     * is seen by all later callers.
     */
    private static List<Resolution> sLandscapeVideoSupportResolutionList = new ArrayList<>();

    public static List<Resolution> getLandscapeVideoSupportResolutionList() {
        // Built only while empty. A setting outside the four handled levels, such as 360P or auto,
        // leaves it empty, so the setting is read again on the next call.
        if (sLandscapeVideoSupportResolutionList.isEmpty()) {
            int highestResolutionSetting = PlayerSettings.inst().mHighestVideoResolution.get();
            // Each level includes every lower ladder step: 720P gives High and SuperHigh, and 4K
            // adds ExtremelyHigh and FourK.
            if (highestResolutionSetting == VideoResolutionSettingHelper.RESOLUTION_4K) {
                sLandscapeVideoSupportResolutionList.add(Resolution.High);
                sLandscapeVideoSupportResolutionList.add(Resolution.SuperHigh);
                sLandscapeVideoSupportResolutionList.add(Resolution.ExtremelyHigh);
                sLandscapeVideoSupportResolutionList.add(Resolution.FourK);
            } else if (highestResolutionSetting == VideoResolutionSettingHelper.RESOLUTION_1080P) {
                sLandscapeVideoSupportResolutionList.add(Resolution.High);
                sLandscapeVideoSupportResolutionList.add(Resolution.SuperHigh);
                sLandscapeVideoSupportResolutionList.add(Resolution.ExtremelyHigh);
            } else if (highestResolutionSetting == VideoResolutionSettingHelper.RESOLUTION_720P) {
                sLandscapeVideoSupportResolutionList.add(Resolution.High);
                sLandscapeVideoSupportResolutionList.add(Resolution.SuperHigh);
            } else if (highestResolutionSetting == VideoResolutionSettingHelper.RESOLUTION_480P) {
                sLandscapeVideoSupportResolutionList.add(Resolution.High);
            }
        }

        return sLandscapeVideoSupportResolutionList;
    }

    public static Resolution getVideoResolution(int resolutionSetting) {

        // Unlisted codes fall back to ExtremelyHigh, the same value that auto gets.
        Resolution resolution = Resolution.ExtremelyHigh;
        switch (resolutionSetting) {
            case RESOLUTION_360P:
                resolution = Resolution.Standard;
                break;
            case RESOLUTION_480P:
                resolution = Resolution.High;
                break;
            case RESOLUTION_540P:
                resolution = Resolution.H_High;
                break;
            case RESOLUTION_720P:
                resolution = Resolution.SuperHigh;
                break;
            case RESOLUTION_1080P:
                resolution = Resolution.ExtremelyHigh;
                break;
            case RESOLUTION_2K:
                resolution = Resolution.TwoK;
                break;
            case RESOLUTION_4K:
                resolution = Resolution.FourK;
                break;
            case RESOLUTION_AUTO:
                resolution = Resolution.ExtremelyHigh;
                break;
            case RESOLUTION_UNKNOWN:
                resolution = Resolution.Undefine;
                break;
        }
        return resolution;
    }

    public static Resolution getDowngradeVideoResolution(Resolution resolution) {
        // Moves down one ladder step, and FourK skips TwoK to land on ExtremelyHigh. High, and
        // anything off the ladder such as TwoK or Standard, comes back unchanged.
        if (resolution == Resolution.FourK) {
            return Resolution.ExtremelyHigh;
        } else if (resolution == Resolution.ExtremelyHigh) {
            return Resolution.SuperHigh;
        } else if (resolution == Resolution.SuperHigh) {
            return Resolution.High;
        }
        return resolution;
    }

    public static Resolution getUpgradeVideoResolution(Resolution resolution) {
        // Moves up one step, and ExtremelyHigh jumps straight to FourK. FourK and values off the
        // ladder are returned as they are.
        if (resolution == Resolution.High) {
            return Resolution.SuperHigh;
        } else if (resolution == Resolution.SuperHigh) {
            return Resolution.ExtremelyHigh;
        } else if (resolution == Resolution.ExtremelyHigh) {
            return Resolution.FourK;
        }
        return resolution;
    }

    public static int getVideoResolutionSettingValue(Resolution resolution) {
        // Reverses getVideoResolution, except that no Resolution maps back to RESOLUTION_AUTO; an
        // unmatched constant keeps -1.
        int resolutionSetting = RESOLUTION_UNKNOWN;
        switch (resolution) {
            case Undefine:
                resolutionSetting = RESOLUTION_UNKNOWN;
                break;
            case Standard:
                resolutionSetting = RESOLUTION_360P;
                break;
            case High:
                resolutionSetting = RESOLUTION_480P;
                break;
            case H_High:
                resolutionSetting = RESOLUTION_540P;
                break;
            case SuperHigh:
                resolutionSetting = RESOLUTION_720P;
                break;
            case ExtremelyHigh:
                resolutionSetting = RESOLUTION_1080P;
                break;
            case TwoK:
                resolutionSetting = RESOLUTION_2K;
                break;
            case FourK:
                resolutionSetting = RESOLUTION_4K;
                break;
        }
        return resolutionSetting;
    }

    public static int getVideoResolutionIndex(int resolutionSetting){
        // Positions in a list without 2K: 4K takes index 5, while 2K, auto and unknown all give
        // -1.
        switch (resolutionSetting){
            case VideoResolutionSettingHelper.RESOLUTION_360P:
                return 0;
            case VideoResolutionSettingHelper.RESOLUTION_480P:
                return 1;
            case VideoResolutionSettingHelper.RESOLUTION_540P:
                return 2;
            case VideoResolutionSettingHelper.RESOLUTION_720P:
                return 3;
            case VideoResolutionSettingHelper.RESOLUTION_1080P:
                return 4;
            case VideoResolutionSettingHelper.RESOLUTION_4K:
                return 5;
        }
        return -1;
    }

}
