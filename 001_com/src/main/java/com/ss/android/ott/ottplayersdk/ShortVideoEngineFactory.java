/*
 * Builds and tunes TTVideoEngine instances for short video playback. newVideoEngine creates each
 * engine from local defaults (system player, software decoding) and from remotely fetched
 * PlayerSettings values, with separate loader options for front-patch ads. onPrePlay then marks
 * the clip as short video and adds extra options when its model is an MP4 source. The factory is a
 * lazily created singleton with no state of its own.
 */
package com.ss.android.ott.ottplayersdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.ott.ottplayersdk.settings.PlayerLocalDefaultSettings;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.VideoShop;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.HashMap;
import java.util.Map;

public class ShortVideoEngineFactory implements IVideoEngineFactory {

    private static final String TAG = "ShortVideoEngineFactory";

    private static ShortVideoEngineFactory sInstance;
    /**
     * Creates the single instance lazily on the first call.
     */
    public static ShortVideoEngineFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ShortVideoEngineFactory();
        }
        return sInstance;
    }

    private ShortVideoEngineFactory() {
    }
    @Override
    public TTVideoEngine newVideoEngine(Context context, int engineType,
                                              PlayEntity entity, VideoContext videoContext) {

        // useOSPlayer selects engine type 2 instead of 0 below.
        boolean useOSPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
        boolean softwareCodec = PlayerLocalDefaultSettings.landVideoSoftDecode();

        // 使用公共初始化参数
        Map<String, Object> playerMap = new HashMap<String, Object>();
        playerMap.put("enable_looper", true);
        String model = Build.MODEL;
        // Devices reporting this model never use the system player, whatever the setting says.
        if (model.equals("sugarcane")) {
            useOSPlayer = false;
        }
        TTVideoEngine engine = new TTVideoEngine(VideoShop.getAppContext(), useOSPlayer ? 2 : 0, playerMap);
        engine.setIntOption(7, softwareCodec ? 0 : 1);// 是否开启硬件编码，如果设置为1使用硬件解码，如果设置为0使用软件解码
        engine.setIntOption(18, 1);// RangeGetEnable

        engine.setIntOption(100, 0);//0 使用tcp 下载数据，1使用quickTcp下载数据
        // Ad clips get fixed loader options and ignore the CDN-type setting that other clips use.
        if (isAdVideo(entity)) {//广告视频默认就tcp播放 ，取eaglid头
            engine.setIntOption(301, 0); //VideoDataLoader = 0 表示 BASE_LOADER,而BTMLoader = 1
            engine.setIntOption(302, 1); //第二个参数为0表示不添加 X-Tt-Cdnlog=1 的 Header。
        }else{
            engine.setIntOption(301,PlayerSettings.inst().mVideoDataLoaderCDNType.get());//CDN类型 0:ali cdn, 1:byte cdn
        }
        // Options 160 and 21 both follow the same data-loader setting, so they are either both 1
        // or both 0.
        engine.setIntOption(160, PlayerSettings.inst().mShortVideoDataLoaderEnable.enable()?1:0);
        engine.setIntOption(12, PlayerSettings.inst().mPlayerNetworkTimeout.get());//超时失败的时间， 单位秒
        engine.setIntOption(198, PlayerSettings.inst().mShortVideoSeekDisable.get());
        //选择外部loader或内部loader 	0:内 1: 外
        engine.setIntOption(21, PlayerSettings.inst().mShortVideoDataLoaderEnable.enable()?1:0);
        //短视频VideoDataLoader中，在PlayEntity没做处理前需要默认添加该cacheDir
        engine.setDefaultFileCacheDir(InitService.VIDEO_CACHE_PATH);

        if (useOSPlayer) {
            engine.setIntOption(110, 1); //底层播放请求直接转为https 可能会失败
        }
        engine.setIntOption(329, PlayerSettings.inst().mVideoEnableVolumeBalance.get());//音量均衡方案开关
        // Each audio option falls back to its default when the setting is empty or not a number.
        engine.setFloatOption(325, parseSetting(PlayerSettings.inst().mVideoAePRegain.get(),0.25f));
        engine.setFloatOption(326, parseSetting(PlayerSettings.inst().mVideoAeThershold.get(),-18));
        engine.setFloatOption(327, parseSetting(PlayerSettings.inst().mVideoAeRatio.get(), 8));
        engine.setFloatOption(328, parseSetting(PlayerSettings.inst().mVideoAePReDelay.get(),0.007f));
        engine.setIntOption(488, 1);//支持循环播放
        return engine;
    }

    @Override
    public void onPrePlay(TTVideoEngine engine, PlayEntity entity,
                          int engineType, VideoContext videoContext) {
        engine.setIntOption(33, 1);//设置该播放片段为短视频播放, 0为长视频播放
        // These options apply only when the entity carries a VideoModel that reports an MP4
        // source; a null entity or model skips them.
        if(isEnableConfigMp4Bash(entity)) {
            engine.setIntOption(204, 1);
            engine.setIntOption(473, 0);
            engine.setIntOption(422, 2);//KEY_DASH_CONN_TIMEOUT
            engine.setIntOption(483, 2);//KEY_DASH_RW_TIMEOUT
            engine.setIntOption( 489, 4);//KEY_DASH_OPEN_RETRY_COUNT
        }
    }


    private boolean isEnableConfigMp4Bash(PlayEntity playEntity) {
        VideoModel videoModel = playEntity != null ? playEntity.getVideoModel() : null;
        if(videoModel == null) return false;
        return videoModel.isMp4Source();
    }

    /**
     * Any parse failure keeps the default: "0.5" gives 0.5f, while "" or "abc" gives defaultVal.
     */
    private float parseSetting(String strFloat,float defaultVal){
        float value = defaultVal;
        if(!TextUtils.isEmpty(strFloat)){
            try{
                value = Float.parseFloat(strFloat);
            }catch (Exception e){
            }
        }
        return value;
    }

    /**
     * Only the tag "front_patch_ad" marks an ad; a null entity or tag is not one.
     */
    private boolean isAdVideo(PlayEntity playEntity){
        if(playEntity == null) return false;
        String tag = playEntity.getTag();
        if("front_patch_ad".equals(tag)){
            return true;
        }
        return false;
    }
}
