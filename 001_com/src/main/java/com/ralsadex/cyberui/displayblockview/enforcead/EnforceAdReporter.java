/*
 * Sends three kinds of ad analytics events for an enforced ad: request, exposure and click. Each
 * goes through BIReporter.formatParamsAndReportInAd with an event index, a key array and values
 * that are matched to the keys by position. Ad-specific fields come from the AdsInfo passed in.
 * App, device, time and volume fields come from the DataProvider supplied at construction. The
 * static provider(Context) builds a default DataProvider from PlatformInfo, SdkVersionInfo, the
 * system clock and AudioManager, and every report method drops its event with an error log when
 * given a null AdsInfo.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import android.content.Context;
import android.media.AudioManager;

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.adsdk.biz.SdkVersionInfo;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mlbase.report.BIReporter;

import java.util.Objects;

/**
 * 说明：强插广告上报类
 * 项目：CyberUI
 */
public class EnforceAdReporter {
    private static final String TAG = "EnforceAdReporter";
    //广告索引
    public static final String INDEX_AD_REQUEST = "35371F4560";
    public static final String INDEX_AD_EXPOSE = "310306F8D4";
    public static final String INDEX_AD_CLICK = "34BA36C33E";
    //广告参数
    public static final String KEY_DSP_TYPE = "dspType";
    public static final String KEY_STYLE_ID = "styleId";
    public static final String KEY_LOCATION_ID = "locationId";
    public static final String KEY_PLAN_ID = "planId";
    public static final String KEY_UADID = "uadid";
    public static final String KEY_MEDIA_ID = "mediaId";
    public static final String KEY_AD_INFO_ID = "adInfoId";
    public static final String KEY_IDEA_CONTENT_ID = "ideaContentId";
    public static final String KEY_ACCESS_APP_NAME = "accessAppName";
    public static final String KEY_ACCESS_APP_VERSION = "accessAppVersion";
    public static final String KEY_CLIENT_TIME = "clientTime";
    public static final String KEY_MACHINE_CODE = "machineCode";
    public static final String KEY_SDK_VERSION = "SDKVersion";
    public static final String KEY_REQ_INFO = "requestInfo";
    public static final String KEY_SERVER_DATA = "data";
    public static final String KEY_TOTAL_DURATION = "totalDuration";
    public static final String KEY_ACTUAL_DURATION = "actualDuration";
    public static final String KEY_VOLUME = "volume";
    public static final String KEY_IS_ANIM = "isAnimation";
    public static final String KEY_AD_ACTION_URL = "actionUrl";
    public static final String KEY_AD_DEFAULT_ACTION_URL = "defaultActionUrl";
    public static final String KEY_ACTION_TYPE = "actionType";
    //广告上报的key的集合
    public static final String[] KEYS_AD_REQUEST = {
            KEY_DSP_TYPE, KEY_STYLE_ID, KEY_LOCATION_ID, KEY_PLAN_ID,
            KEY_UADID, KEY_MEDIA_ID, KEY_AD_INFO_ID, KEY_IDEA_CONTENT_ID,
            KEY_ACCESS_APP_NAME, KEY_ACCESS_APP_VERSION, KEY_SERVER_DATA,
            KEY_MACHINE_CODE, KEY_SDK_VERSION
    };
    /**
     * Exposure keys, whose order must match the value order in reportExposed; the array length is
     * passed as the count, so a new key needs a new value at the same position.
     */
    public static final String[] KEYS_AD_EXPOSE = {
            KEY_DSP_TYPE, KEY_STYLE_ID, KEY_LOCATION_ID, KEY_PLAN_ID,
            KEY_UADID, KEY_MEDIA_ID, KEY_AD_INFO_ID, KEY_IDEA_CONTENT_ID,
            KEY_ACCESS_APP_NAME, KEY_ACCESS_APP_VERSION, KEY_CLIENT_TIME,
            KEY_ACTUAL_DURATION, KEY_TOTAL_DURATION, KEY_VOLUME,
            KEY_IS_ANIM, KEY_REQ_INFO
    };
    /**
     * Click keys; the last three line up with the action type and the two URLs that reportClick
     * passes.
     */
    public static final String[] KEYS_AD_CLICK = {
            KEY_DSP_TYPE, KEY_STYLE_ID, KEY_LOCATION_ID, KEY_PLAN_ID,
            KEY_UADID, KEY_MEDIA_ID, KEY_AD_INFO_ID, KEY_IDEA_CONTENT_ID,
            KEY_ACCESS_APP_NAME, KEY_ACCESS_APP_VERSION,
            KEY_ACTION_TYPE, KEY_AD_ACTION_URL, KEY_AD_DEFAULT_ACTION_URL
    };

    /**
     * 用来提供广告数据
     */
    private final DataProvider mDataProvider;

    /**
     * Supplies the fields that do not come from AdsInfo; each getter is called at report time, so
     * the clock and volume reflect the moment of the event.
     */
    public interface DataProvider {
        String getStyleId();

        String getDnum();

        String getMachineCode();

        String getSdkVersion();

        String getAppName();

        String getAppVersion();

        String getClientTime();

        int getVolume();
    }

    /**
     * The provider is stored without a null check, so a null provider fails only once a report
     * method with a non-null adsInfo calls into it.
     */
    public EnforceAdReporter(DataProvider adDataProvider) {
        this.mDataProvider = adDataProvider;
    }

    /**
     * 请求上报
     */
    public void reportRequest(AdsInfo adsInfo) {
        if (adsInfo == null) {
            Logger.e(TAG, "reportRequest():: adsInfo is null!");
            return;
        }
        // The 13 values follow KEYS_AD_REQUEST by index: eight ad fields, then app name, app
        // version, client time, machine code and SDK version.
        BIReporter.getSingleton().formatParamsAndReportInAd(
                INDEX_AD_REQUEST, KEYS_AD_REQUEST.length, KEYS_AD_REQUEST,
                adsInfo.dspType, mDataProvider.getStyleId(), adsInfo.locationId, adsInfo.planId,
                adsInfo.uadid, adsInfo.mediaId, adsInfo.adInfoId, adsInfo.ideaContentId,
                mDataProvider.getAppName(), mDataProvider.getAppVersion(),
                mDataProvider.getClientTime(),
                mDataProvider.getMachineCode(),
                mDataProvider.getSdkVersion()
        );
    }

    /**
     * 曝光上报
     *
     * @param adsInfo          广告数据
     * @param actualDurationMs 实际观看的时间
     */
    public void reportExposed(AdsInfo adsInfo, long actualDurationMs) {
        if (adsInfo == null) {
            Logger.e(TAG, "reportExposed():: adsInfo is null!");
            return;
        }
        // The 16 values follow KEYS_AD_EXPOSE by index: displayTime fills the total-duration slot,
        // the caller's actualDurationMs fills the actual-duration slot (3000 is sent as "3000"),
        // and the ad type code fills the isAnimation slot.
        BIReporter.getSingleton().formatParamsAndReportInAd(
                INDEX_AD_EXPOSE, KEYS_AD_EXPOSE.length, KEYS_AD_EXPOSE,
                adsInfo.dspType, mDataProvider.getStyleId(), adsInfo.locationId, adsInfo.planId,
                adsInfo.uadid, adsInfo.mediaId, adsInfo.adInfoId, adsInfo.ideaContentId,
                mDataProvider.getAppName(), mDataProvider.getAppVersion(),
                mDataProvider.getClientTime(),
                String.valueOf(actualDurationMs),
                String.valueOf(adsInfo.displayTime),
                String.valueOf(mDataProvider.getVolume()),
                getAdTypeCode(adsInfo.mAdType),
                adsInfo.requestInfo
        );
    }

    // "V" -> "0", "I" -> "1", otherwise empty
    private static String getAdTypeCode(String mAdType) {
        // Comparing from the literal side keeps a null mAdType from throwing; the match is
        // case-sensitive, so "v", "i" or null all yield the empty string.
        if ("V".equals(mAdType)) {
            return "0";
        }
        if ("I".equals(mAdType)) {
            return "1";
        }
        return "";
    }

    /**
     * 点击上报
     */
    public void reportClick(AdsInfo adsInfo) {
        if (adsInfo == null) {
            Logger.e(TAG, "reportClick():: adsInfo is null!");
            return;
        }
        // Objects.toString turns a null URL into the text "null" rather than passing null, and
        // String.valueOf renders actionType as its decimal text.
        BIReporter.getSingleton().formatParamsAndReportInAd(
                INDEX_AD_CLICK, KEYS_AD_CLICK.length, KEYS_AD_CLICK,
                adsInfo.dspType, mDataProvider.getStyleId(), adsInfo.locationId, adsInfo.planId,
                adsInfo.uadid, adsInfo.mediaId, adsInfo.adInfoId, adsInfo.ideaContentId,
                mDataProvider.getAppName(), mDataProvider.getAppVersion(),
                String.valueOf(adsInfo.actionType),
                Objects.toString(adsInfo.actionUrl), Objects.toString(adsInfo.defaultActionUrl)
        );
    }

    /**
     * The returned provider keeps the given Context for the volume lookup, so the Context stays
     * referenced as long as the provider does.
     */
    public static DataProvider provider(final Context context) {
        return new DataProvider() {

            @Override
            public String getStyleId() {
                // The style id is read from the EnforceAdManager singleton on every event, so it
                // follows whatever ad id is current at report time.
                return EnforceAdManager.getInstance().getEnforceAdId();
            }

            @Override
            public String getDnum() {
                return PlatformInfo.getInstance().dnum;
            }

            @Override
            public String getMachineCode() {
                return PlatformInfo.getInstance().client_type;
            }

            @Override
            public String getSdkVersion() {
                return SdkVersionInfo.getSdkVersionName();
            }

            @Override
            public String getAppName() {
                return PlatformInfo.getInstance().package_name;
            }

            @Override
            public String getAppVersion() {
                return PlatformInfo.getInstance().app_version;
            }

            @Override
            public String getClientTime() {
                // The client time is epoch milliseconds as a decimal string, taken when the getter
                // runs rather than when the ad was shown.
                return String.valueOf(System.currentTimeMillis());
            }

            @Override
            public int getVolume() {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // When no AudioManager is available the reported volume is 0, which cannot be told
                // apart from a muted stream.
                if (audioManager == null) {
                    return 0;
                }
                // Reports the music stream's raw volume index, not a percentage; its upper bound
                // is the device's maximum for that stream.
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        };
    }
}
