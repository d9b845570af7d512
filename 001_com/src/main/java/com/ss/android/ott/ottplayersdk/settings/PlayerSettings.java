/*
 * Declares the player SDK's tunable settings as typed items on a BaseSettings subclass, grouped
 * under six named nested items. inst() lazily builds one shared instance from the SDK context. The
 * addItems override hands off to addPlayerAdaptItems, which creates every item and stores it in a
 * field that other code reads. Each item gets a key string, a default that is either hard-coded or
 * taken from PlayerLocalDefaultSettings, and nearly identical trailing arguments. The item fields
 * are assigned only inside addPlayerAdaptItems, so they stay null until that method has run.
 */
package com.ss.android.ott.ottplayersdk.settings;

import android.content.Context;

import com.ixigua.storage.sp.BaseSettings;
import com.ixigua.storage.sp.item.IntItem;
import com.ixigua.storage.sp.item.NestedItem;
import com.ixigua.storage.sp.item.StringItem;
import com.ixigua.storage.sp.util.SettingsDesc;
import com.ss.android.ott.ottplayersdk.PlayerSDK;

/**
 * One field per setting: the IntItem fields carry switches, sizes, counts and times as ints, and
 * the StringItem fields carry text values. Field names and key strings often differ
 * (mVideoDashHiJack is keyed "video_bash_hijack"), so search by key string when tracing where a
 * value is set.
 */
public class PlayerSettings extends BaseSettings {
    /**
     * Name handed to the BaseSettings constructor together with the context.
     */
    private static final String SP_NAME = "plugin_setting";
    /**
     * Declared volatile so that the double-checked locking in inst() hands other threads a fully
     * constructed object rather than one that is only partly initialised.
     */
    private static volatile PlayerSettings instance;
    /**
     * Private handle to the "sdk_video_player_config" group; most player, data-loader, DASH, audio
     * and short-video items are sub-items of it.
     */
    private NestedItem mVideoPlayerConfig;
    public IntItem mDataLoaderHeartBeatInterval;
    public IntItem mDefaultVideoResolution;
    public IntItem mHighestVideoResolution;
    public IntItem mLandVideo4K30Enable;
    public IntItem mLandVideoH265Enable;
    public IntItem mLandVideoOSPlayerEnable;
    public IntItem mLandVideoSoftDecodeEnable;
    @SettingsDesc("清理数据模块缓存开关")
    public IntItem mVideoDataLoaderClearCache;
    @SettingsDesc("数据模块缓存开关")
    public IntItem mVideoDataLoaderEnableCachePath;
    @SettingsDesc("数据加载 TCP的 Open 超时时间")
    public IntItem mVideoDataLoaderOpenTimeOut;
    @SettingsDesc("数据加载 TCP的 RW 超时时间 默认5s")
    public IntItem mVideoDataLoaderRWTimeOut;
    public IntItem mVideoPreloadValidTimeOut;
    public IntItem mVideoSpeedPlay;
    /**
     * The four audio-effect values are StringItems whose defaults are numeric text ("0.25", "-18",
     * "8", "0.007"), so readers have to parse them themselves.
     */
    public StringItem mVideoAePReDelay;
    public StringItem mVideoAePRegain;
    public StringItem mVideoAeRatio;
    public StringItem mVideoAeThershold;

    @SettingsDesc("链接最大空闲时间")
    public IntItem mVideoDataLoaderSocketIdleTimeout;
    @SettingsDesc("数据加载loadertype默认为0")
    public IntItem mVideoDataLoaderType;
    @SettingsDesc("cdn类型开关")
    public IntItem mVideoDataLoaderCDNType;
    @SettingsDesc("数据加载重试次数开关")
    public IntItem mVideoDataLoaderTryCount;
    @SettingsDesc("预加载视频大小开关")
    public IntItem mVideoPreloadSize;
    @SettingsDesc("数据模块文件缓存开关")
    public IntItem mVideoDataLoaderEnableFileCache;
    public IntItem mVideoBashEnable;
    public IntItem mVideoModelValidTime;
    @SettingsDesc("数据模块去localserver开关")
    public IntItem mVideoDataLoaderMDLProtocol;
    @SettingsDesc("数据模块禁用系统播放器开关")
    public IntItem mVideoDataLoaderDisable4OSPlayer;
    @SettingsDesc("数据模块总开关")
    public IntItem mVideoDataLoaderEnable;
    @SettingsDesc("长视频启用数据模块开关")
    public IntItem mLongVideoDataLoaderEnable;
    @SettingsDesc("中视频启用数据模块开关")
    public IntItem mShortVideoDataLoaderEnable;
    @SettingsDesc("小视频启用数据模块开关")
    public IntItem mSmallVideoDataLoaderEnable;
    public IntItem mLongVideoCanConfigDash;
    public IntItem mShortVideoCanConfigMp4Bash;
    public IntItem mShortVideoNarrowScreenLowResolution;
    @SettingsDesc("非ABR清晰度降级开关")
    public IntItem mShortVideoDowngradeResolutionEnable;
    @SettingsDesc("播放中卡顿n次后降级")
    public IntItem mShortVideoDowngradePlayingBufferNum;
    @SettingsDesc("n毫秒内的卡顿才算是有效的buffer")
    public IntItem mShortVideoDowngradeBufferPeriod;
    @SettingsDesc("启播时有效卡顿持续的最低时长")
    public IntItem mShortVideoDowngradePlayStartBufferTime;
    @SettingsDesc("播放中有效卡顿持续的最低时长")
    public IntItem mShortVideoDowngradePlayingBufferTime;
    @SettingsDesc("数据模块外部DNS")
    public IntItem mVideoDataLoaderExternDNS;
    @SettingsDesc("播放器内部网络timeout时间")
    public IntItem mPlayerNetworkTimeout;
    @SettingsDesc("数据加载缓存的最大容量")
    public IntItem mVideoDataLoaderMaxCacheSize;
    public IntItem mShortVideoSeekDisable;
    @SettingsDesc("socket复用开关")
    public IntItem mVideoDataLoaderSocketReuse;
    @SettingsDesc("数据模块预连接开关")
    public IntItem mVideoDataLoaderPreConnectEnable;
    public IntItem mEnableSDKADRecord;
    @SettingsDesc("需要ban4.x机器上的动效")
    public IntItem mNeedBanOs4Anim;
    @SettingsDesc("是否支持1080P分辨率")
    public IntItem mEnableExtremelyHighResolution;
    @SettingsDesc("是否展示关注")
    public IntItem mFollowDisplay;
    @SettingsDesc("看正品卡片展示时长,单位s")
    public IntItem mKzpCardShowTime;
    @SettingsDesc("是否允许控制stream走推荐流")
    public IntItem mEnableStreamRecommendControl;
    public IntItem mVideoSeekBoundaryTime;
    @SettingsDesc("是否显示作者相关")
    public IntItem mEnableAuthorDisplay;
    /**
     * Per its description, the stored int is divided by 100 to give a float speed, so 150 becomes
     * 1.5f; the registered default is 0.
     */
    @SettingsDesc("最大倍速的值 除以100转成float")
    public IntItem mMaxVideoSpeed;
    @SettingsDesc("本地Logger等级")
    public IntItem mLoggerLevel;
    @SettingsDesc("跳过片头片尾")
    public IntItem mSkipStartAndEnd;
    public IntItem mVideoDashEnable;
    public IntItem mVideoDashEnableIndexCache;
    public IntItem mVideoDashEnableFragRange;
    public IntItem mVideoDashHiJack;
    public IntItem mVideoDashHiJackMainDNSType;
    public IntItem mVideoDashHiJackBackupDNSType;
    public IntItem mVideoDashSkipStreamInfo;
    public IntItem mVideoDashVideoRangeSize;
    public IntItem mVideoDashAudioRangeSize;
    public IntItem mShortVideoCanConfigDash;
    @SettingsDesc("视频分时间段控制配置list")
    public StringItem mPlayerTimeBucketConfigList;
    @SettingsDesc("控制闪光")
    public IntItem mEnableShining;
    @SettingsDesc("显示阴影")
    public IntItem mEnableShadow;
    public IntItem mLongVideoReplayFromStartTime;
    public IntItem mStreamDataCacheTime;
    public IntItem mShortVideoHLSEnable;
    /**
     * These two group handles are public, unlike mVideoPlayerConfig, so callers can reach the
     * nested items themselves.
     */
    public NestedItem mChannelUIConfig;
    public NestedItem mTechConfig;
    public IntItem mFrescoResizeOption;

    @SettingsDesc("调整视频画面比例的开关")
    public IntItem mVideoScale;

    public IntItem mVideoEnableVolumeBalance;

    /**
     * Double-checked lazy singleton. The unlocked null check skips synchronisation once the
     * instance exists. The second check inside the lock stops two threads that both saw null from
     * each building an instance.
     */
    public static PlayerSettings inst() {
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                if (instance == null) {
                    // The context is read from PlayerSDK only on this first construction; later
                    // calls return the same instance and never re-read it.
                    instance = new PlayerSettings(PlayerSDK.getInstance().getContext(), false);
                }
            }
        }
        return instance;
    }

    /**
     * Private so that inst() is the only way to create an instance; it always passes false for
     * useSecondaryProc.
     */
    private PlayerSettings(Context context, boolean useSecondaryProc) {
        super(context, SP_NAME, useSecondaryProc);
    }

    /**
     * Kept empty: no items are created here, and all registration happens in addItems.
     */
    @Override
    protected void initItems() {
    }

    @Override
    protected void addItems() {
        // All groups and items come from this single call, so a new setting belongs in
        // addPlayerAdaptItems.
        addPlayerAdaptItems();
    }

    /**
     * Each addItem call registers a top-level NestedItem and returns it. addSubItem returns the
     * item it was given, typed as IntItem or StringItem, so the result can be stored straight into
     * a field. The trailing arguments are true and 1 for every item except follow_display.
     */
    private void addPlayerAdaptItems() {
        // This group's four defaults are computed by PlayerLocalDefaultSettings, not hard-coded,
        // so they can differ from device to device.
        NestedItem playerAdaptConfig = addItem(new NestedItem("landvideo_player_adapt_config"));

        //播放器适配
        mLandVideoOSPlayerEnable =
                playerAdaptConfig.addSubItem(new IntItem("enable_os_player", PlayerLocalDefaultSettings.getDefaultLandVideoEnableOSPlayerValue(), true, 1));
        mLandVideoSoftDecodeEnable =
                playerAdaptConfig.addSubItem(new IntItem("enable_softdecode", PlayerLocalDefaultSettings.getDefaultLandVideoEnableSoftDecodeValue(), true, 1));
        mLandVideoH265Enable =
                playerAdaptConfig.addSubItem(new IntItem("enable_h265", PlayerLocalDefaultSettings.getDefaultLandVideoEnableH265Value(), true, 1));
        mLandVideo4K30Enable =
                playerAdaptConfig.addSubItem(new IntItem("enable_4k_30fps", PlayerLocalDefaultSettings.getDefaultLandVideoEnable4K30FPSValue(), true, 1));


        // Main player group; the handle is kept in a field, unlike the local handles used for the
        // landvideo, stream-cache and universal groups.
        mVideoPlayerConfig = addItem(new NestedItem("sdk_video_player_config"));
        mVideoDataLoaderEnable = mVideoPlayerConfig.addSubItem(new IntItem("video_data_loader_enable", 1, true, 1));
        mVideoPreloadSize = mVideoPlayerConfig.addSubItem(new IntItem("video_preload_size", 300000, true, 1));
        mVideoDataLoaderTryCount = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_try_count", 0, true, 1));
        // The loader type and the CDN type both take their default from the same
        // PlayerLocalDefaultSettings.getCDNType() call.
        mVideoDataLoaderType = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_type", PlayerLocalDefaultSettings.getCDNType(), true, 1));
        mVideoDataLoaderEnableCachePath = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_file_path", 0, true, 1));
        mVideoDataLoaderEnableFileCache = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_file_cache", 1, true, 1));
        mVideoDataLoaderClearCache = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_clear_cache", 1, true, 1));
        mVideoDataLoaderOpenTimeOut = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_open_timeout", 10, true, 1));
        // Its description gives the unit as seconds, with a default of 5s, which matches this
        // literal 5.
        mVideoDataLoaderRWTimeOut = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_rw_timeout", 5, true, 1));
        mVideoDataLoaderCDNType = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_cdn_type", PlayerLocalDefaultSettings.getCDNType(), true, 1));
        // 100 * 1024 * 1024 = 104857600, which is 100 MiB for the maximum cache size.
        mVideoDataLoaderMaxCacheSize = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_max_cache_size", 100 * 1024 * 1024, true, 1));
        // The key is spelled "video_dataloade_renable_socket_reuse"; the field reads only the
        // value stored under this exact string.
        mVideoDataLoaderSocketReuse = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloade_renable_socket_reuse", 0, true, 1));
        mVideoDataLoaderSocketIdleTimeout = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_socket_idle_timeout", 120, true, 1));
        mVideoDataLoaderExternDNS = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_extern_dns", 1, true, 1));
        // 1 * 60 * 1000 = 60000.
        mDataLoaderHeartBeatInterval = mVideoPlayerConfig.addSubItem(new IntItem("heart_beat_interval", 1 * 60 * 1000, true, 1));

        mVideoDataLoaderDisable4OSPlayer = mVideoPlayerConfig.addSubItem(new IntItem("video_data_loader_disable_os_player", 1, true, 1));
        mVideoDataLoaderEnable = mVideoPlayerConfig.addSubItem(new IntItem("video_data_loader_enable", 1, true, 1));
        mLongVideoDataLoaderEnable = mVideoPlayerConfig.addSubItem(new IntItem("long_video_data_loader_enable", 0, true, 1));
        mShortVideoDataLoaderEnable = mVideoPlayerConfig.addSubItem(new IntItem("short_video_data_loader_enable", 1, true, 1));
        mSmallVideoDataLoaderEnable = mVideoPlayerConfig.addSubItem(new IntItem("small_video_data_loader_enable", 0, true, 1));
        mVideoPreloadSize = mVideoPlayerConfig.addSubItem(new IntItem("video_preload_size", 300000, true, 1));
        mVideoDataLoaderTryCount = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_try_count", 0, true, 1));
        mVideoDataLoaderPreConnectEnable = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_preconnect", 1, true, 1));
        mVideoDataLoaderMDLProtocol = mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_mdl_protocol", 1, true, 1));
        mPlayerNetworkTimeout = mVideoPlayerConfig.addSubItem(new IntItem("player_network_timeout", 5, true, 1));
        mShortVideoSeekDisable = mVideoPlayerConfig.addSubItem(new IntItem("short_video_disable_short_seek", 0, true, 1));

        mVideoDashEnable = mVideoPlayerConfig.addSubItem(new IntItem("video_dash_enable", 0, true, 1));
        mVideoDashSkipStreamInfo = mVideoPlayerConfig.addSubItem(new IntItem("video_bash_skip_stream_info", 1, true, 1));
        // 1024 * 1024 = 1048576 for the video range size, and the audio range on the next line is
        // 1024 * 40 = 40960.
        mVideoDashVideoRangeSize = mVideoPlayerConfig.addSubItem(new IntItem("video_dash_video_range_size", 1024 * 1024, true, 1));
        mVideoDashAudioRangeSize = mVideoPlayerConfig.addSubItem(new IntItem("video_dash_audio_range_size", 1024 * 40, true, 1));
        mVideoDashEnableIndexCache = mVideoPlayerConfig.addSubItem(new IntItem("video_dash_enable_index_cache", 1, true, 1));
        mVideoDashEnableFragRange = mVideoPlayerConfig.addSubItem(new IntItem("video_dash_enable_frag_range", 1, true, 1));
        // The DASH hijack keys use "bash" in their strings while the fields say Dash; the main DNS
        // type defaults to 2 and the backup to 0.
        mVideoDashHiJack = mVideoPlayerConfig.addSubItem(new IntItem("video_bash_hijack", 1, true, 1));
        mVideoDashHiJackMainDNSType = mVideoPlayerConfig.addSubItem(new IntItem("video_bash_hijack_main_dns_type", 2, true, 1));
        mVideoDashHiJackBackupDNSType = mVideoPlayerConfig.addSubItem(new IntItem("video_bash_hijack_backup_dns_type", 0, true, 1));
        mVideoEnableVolumeBalance = mVideoPlayerConfig.addSubItem(new IntItem("video_volume_balance_enable", 1, true, 1));
        mVideoAePRegain = mVideoPlayerConfig.addSubItem(new StringItem("video_ae_pregain", "0.25", true, 1));
        mVideoAeThershold = mVideoPlayerConfig.addSubItem(new StringItem("video_ae_thershold", "-18", true, 1));
        mVideoAeRatio = mVideoPlayerConfig.addSubItem(new StringItem("video_ae_ratio", "8", true, 1));
        mVideoAePReDelay = mVideoPlayerConfig.addSubItem(new StringItem("video_ae_predelay", "0.007", true, 1));
        // 60 * 60 * 1000 = 3600000; the video model valid time below uses the same product written
        // in a different order.
        mVideoPreloadValidTimeOut = mVideoPlayerConfig.addSubItem(new IntItem("video_preload_valid_time_out", 60 * 60 * 1000, true, 1));
        mEnableSDKADRecord = mVideoPlayerConfig.addSubItem(new IntItem("enable_sdk_ad_record", 1, true, 1));
        mEnableExtremelyHighResolution = mVideoPlayerConfig.addSubItem(new IntItem("enable_extremely_high_resolution", 1, true, 1));
        mHighestVideoResolution = mVideoPlayerConfig.addSubItem(new IntItem("highest_video_resolution", 4, true, 1));
        mDefaultVideoResolution = mVideoPlayerConfig.addSubItem(new IntItem("default_video_resolution", 3, true, 1));
        mVideoModelValidTime = mVideoPlayerConfig.addSubItem(new IntItem("video_model_valid_time", 1000 * 60 * 60, true, 1));
        // 1000 * 5 = 5000.
        mVideoSeekBoundaryTime = mVideoPlayerConfig.addSubItem(new IntItem("video_seek_boundary", 1000 * 5, true, 1));
        mVideoSpeedPlay = mVideoPlayerConfig.addSubItem(new IntItem("video_speed_play", 1, true, 1));

        mShortVideoCanConfigMp4Bash = mVideoPlayerConfig.addSubItem(new IntItem("short_video_can_config_mp4_bash", 0, true, 1));
        mShortVideoNarrowScreenLowResolution = mVideoPlayerConfig.addSubItem(new IntItem("short_video_narrow_screen_low_resolution", 1, true, 1));
        // The downgrade switch defaults to 0, and the four thresholds after it come into play only
        // through whatever reads this switch.
        mShortVideoDowngradeResolutionEnable = mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_resolution_enable", 0, true, 1));
        // 40 * 1000 = 40000 for the window in which a stall counts. Per the descriptions, 2
        // counted stalls during playback trigger a downgrade, with minimum stall lengths of 3000
        // at start-up and 15000 during playback.
        mShortVideoDowngradeBufferPeriod = mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_buffer_period", 40 * 1000, true, 1));
        mShortVideoDowngradePlayingBufferNum = mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_buffer_num", 2, true, 1));
        mShortVideoDowngradePlayStartBufferTime = mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_start_buffer_time", 3000, true, 1));
        mShortVideoDowngradePlayingBufferTime = mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_buffer_time", 15000, true, 1));
        mVideoScale = mVideoPlayerConfig.addSubItem(new IntItem("video_scale", 1, true, 1));
        mSkipStartAndEnd = mVideoPlayerConfig.addSubItem(new IntItem("video_skip_start_end", 1, true, 1));
        // Default 0, which the divide-by-100 rule turns into 0.0f.
        mMaxVideoSpeed = mVideoPlayerConfig.addSubItem(new IntItem("max_video_speed", 0, true, 1));
        mShortVideoCanConfigDash = mVideoPlayerConfig.addSubItem(new IntItem("short_video_can_config_dash", 0, true, 1));
        mLongVideoCanConfigDash = mVideoPlayerConfig.addSubItem(new IntItem("long_video_can_config_dash", 1, true, 1));
        mPlayerTimeBucketConfigList = mVideoPlayerConfig.addSubItem(new StringItem("player_time_bucket_config_list", "", true, 1));
        mShortVideoHLSEnable = mVideoPlayerConfig.addSubItem(new IntItem("short_video_hls_enable", 0, true, 1));
        mLongVideoReplayFromStartTime = mVideoPlayerConfig.addSubItem(new IntItem("video_replay_from_start_time", 5000, true, 1));


        //tech config
        mTechConfig = addItem(new NestedItem("tv_tech_config"));
        // Lone item of the "tv_tech_config" group, off by default.
        mFrescoResizeOption = mTechConfig.addSubItem(new IntItem("fresco_resize_option_enable", 0, true, 1));


        //channelUI Controller
        mChannelUIConfig = addItem(new NestedItem("channel_ui_config"));
        mEnableShadow = mChannelUIConfig.addSubItem(new IntItem("enable_shadow", 0, true, 1));
        // The return value of setValueSyncMode is cast back to IntItem so that the field keeps its
        // IntItem type.
        mEnableShining = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_shining", 1, true, 1))
                .setValueSyncMode(1);
        mNeedBanOs4Anim = mChannelUIConfig.addSubItem(new IntItem("ban_4.x_anim", 1, true, 1));
        // follow_display is the only item that passes false as the third constructor argument; it
        // also sets sync mode 1, as enable_shining does.
        mFollowDisplay = (IntItem) mChannelUIConfig.addSubItem(new IntItem("follow_display", 0, false, 1))
                .setValueSyncMode(1);
        // Its description gives the card display time in seconds, with a default of 10.
        mKzpCardShowTime = mChannelUIConfig.addSubItem(new IntItem("kzp_card_show_time", 10, true, 1));
        mEnableStreamRecommendControl = mChannelUIConfig.addSubItem(new IntItem("enable_stream_recommend_control", 1, true, 1));
        mEnableAuthorDisplay = mChannelUIConfig.addSubItem(new IntItem("enable_author_display", 0, true, 1));

        //stream cache time config
        NestedItem streamCacheTimeConfig = addItem(new NestedItem("stream_cache_time"));
        // 1 * 60 * 1000 = 60000.
        mStreamDataCacheTime = streamCacheTimeConfig.addSubItem(new IntItem("m_stream_data_cache_time", 1 * 60 * 1000, true, 1));

        NestedItem universalConfig = addItem(new NestedItem("uisdk_universal_config"));
        // Default log level 4, placed in its own "uisdk_universal_config" group.
        mLoggerLevel = universalConfig.addSubItem(new IntItem("log_level", 4, true, 1));

    }

}
