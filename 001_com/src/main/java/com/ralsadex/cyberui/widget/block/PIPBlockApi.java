package com.ralsadex.cyberui.widget.block;

import android.content.Context;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

/**
 * The impl string must name PIPBlockComponentImpl exactly, so renaming or moving that class means
 * updating this string too.
 */
@Component(
        impl = "com.ralsadex.cyberui.widget.block.PIPBlockComponentImpl",
        initiatorName = "com.ralsadex.cyberui.displayblockview:blockview")
public interface PIPBlockApi extends IComponent {

    /**
     * 创建画中画videoController
     *
     * @param context
     * @param blockBean:需要控制播放的视频区块数据，只能传BlockBean类型
     *                         否则抛出RuntimeException
     * @return
     */
    PIPVideoController createVideoController(Context context, Object blockBean);
    /**
     * 检查视频区块数据是否合法
     *
     * @param blockBean:需要检查的视频区块数据，只能传BlockBean类型
     * @return
     */
    boolean checkVideoData(Object blockBean);
    /**
     * 检查资源卡片数据是否合法
     *
     * @param blockResourceBean 需要检查的资源卡片数据，只能传BlockResourceBean类型
     * @param defaultVideoCount 资源的视频个数
     * @param checkEmptyResource 是否检查一个视频的情况
     * @return
     */
    boolean checkResourceData(Object blockResourceBean, int defaultVideoCount, boolean checkEmptyResource);

    /**
     * 初始化精简版播放器，做一些初始化工作
     * @param context
     * @param licenceConfig:库默认使用com.tcl.cyberui.middleware.cloudconfig.LicenceConfig
     */
    void initSdk(Context context, Object licenceConfig);



    /**
     * Releases the shared media player manager that initSdk set up; call it only once no block
     * still plays.
     */
    void destroyMediaPlayerManager();
}
