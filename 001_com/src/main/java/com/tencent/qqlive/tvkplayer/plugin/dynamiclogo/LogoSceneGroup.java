/*
 * Holds one LogoScene per frame of a LogoEffect and fans each prepare, size, container, scale-mode
 * and release call out to all of them. updateTime applies the effect's shared period and loop
 * count to every scene, picking the start time from startMode. updatePlayback first filters by
 * stream id when the effect lists stream ids, so progress reaches the scenes only for a matching
 * stream. A scene not reached keeps whatever shown state its last update left.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoEffect;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * Logo动画组
 * 需求: 用于管理动画组的场景
 */
public class LogoSceneGroup {

    /** 适用于动态水印缓存组，保存动画的场景信息 */
    private LogoEffect logoInfoGroup;
    /** 当前组的场景列表 */
    private LogoScene[] scenes;

    /**
     * 构造函数
     * 
     * @param context
     * @param logoInfoGroup LogoEffect
     * @param scale 缩放系数
     * @throws IllegalArgumentException
     */
    public LogoSceneGroup(Context context, LogoEffect logoInfoGroup, int scale) throws IllegalArgumentException {
        // An effect without frames is rejected; an exception from any LogoScene constructor, such
        // as a frame without logos, aborts the whole group.
        if (logoInfoGroup == null || logoInfoGroup.frames == null || logoInfoGroup.frames.length <= 0) {
            throw new IllegalArgumentException();
        }
        Logger2.info("TVKDynamicsLogo[TVKDynamicLogoSceneGroup]", logoInfoGroup.toString());
        this.logoInfoGroup = logoInfoGroup;
        this.scenes = new LogoScene[logoInfoGroup.frames.length];
        for (int j = 0; j < this.scenes.length; j++) {
            // Scenes keep the order of the effect's frames.
            this.scenes[j] = new LogoScene(context, logoInfoGroup.frames[j], scale);
        }
    }

    /**
     * 准备
     */
    public void prepare() throws IllegalStateException {
        for (LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            scene.prepare();
        }
    }

    /**
     * 更新父容器显示大小,容器大小发生变化通知
     * 
     * @param width 控件宽
     * @param height 控件高
     */
    public void updateViewSize(int width, int height) {
        for (LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            scene.updateViewSize(width, height);
        }
    }

    /**
     * 设置各场景的运行周期
     * 
     * @param realTime 真实时间
     * @throws IllegalArgumentException
     */
    public void updateTime(long realTime) throws IllegalArgumentException {
        for (LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            // startMode 1 gives startTime 0, so scenes time against playDuration; any other mode
            // pins startTime to realTime, e.g. realTime 5000, totalDuration 17000 and period 10000
            // give position 2000 in loop 1.
            long startTime = (this.logoInfoGroup.startMode == 1) ? 0 : realTime;
            // setTiming throws for a non-positive period, so the first scene already fails and
            // none is updated.
            scene.setTiming(startTime, this.logoInfoGroup.period, this.logoInfoGroup.loopCount);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        for (LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            scene.release();
        }
    }

    /**
     * 更新播放进度
     * 
     * @param playDuration 已播放时长
     * @param totalDuration 参考时间
     * @param streamId 当前码流id
     */
    public void updatePlayback(long playDuration, long totalDuration, String streamId, String curStreamId) {

        // Without stream ids, or with an empty list, every update reaches the scenes.
        String[] streams = logoInfoGroup.streamIds;
        // 配置了码流列表时，只有匹配的码流才更新进度
        if (streams != null && streams.length > 0) {
            // 根据配置类型选择用于匹配的码流id
            int configType = logoInfoGroup.configType;
            // configType 1 matches against curStreamId, 0 against the passed streamId, and any
            // other type drops the update while stream ids are configured.
            if (configType == 1) {
                streamId = curStreamId;
            } else if (configType != 0) {
                return;
            }

            int i = 0;
            // A linear search that stops at the first equal entry; running off the end leaves i
            // equal to the length.
            for (i = 0; i < streams.length; i++) {
                if (streams[i].equals(streamId)) {
                    break;
                }
            }
            // No matching stream means no scene is updated, so each keeps its current shown or
            // hidden state.
            if (i == streams.length) {
                return;
            }
        }
        for (LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            scene.updatePlayback(playDuration, totalDuration);
        }
    }

    /**
     * 视频大小变化通知
     * 
     * @param videoWidth 视频宽
     * @param videoHeight 视频高
     */
    public void updateVideoSize(int videoWidth, int videoHeight) {
        for (LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            scene.updateVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * 设置父容器
     * 
     * @param container 父容器
     */
    public void setContainer(ViewGroup container) {
        for (final LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            scene.setContainer(container);
        }
    }

    /**
     * 屏幕显示比例
     * 
     * @param scaleMode 屏幕显示比例
     */
    public void updateScaleMode(int scaleMode) {
        for (final LogoScene scene : this.scenes) {
            if (scene == null) {
                continue;
            }
            scene.updateScaleMode(scaleMode);
        }
    }
}
