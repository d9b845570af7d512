/*
 * Public contract for a picture-in-picture video block: a view plus the playback controls,
 * listeners and lifecycle signals a host list or pager forwards to it. Hosts configure it with
 * setters (callbacks, interceptors, and flags such as forced visibility, autoplay and mute), drive
 * it with bind, page, focus, scroll and network events, and query its media resources and playback
 * state. Per the existing notes, setForceVisible must come before onBind, and pagers call onBind
 * after onPageSelected. The nested MediaResource type exposes one resource by card id, video id
 * and raw bean.
 */
package com.ralsadex.cyberui.widget.block;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.middleware.util.Interceptor;

public interface PIPVideoController {

    /**
     * 获取整个播放容器View
     * @return
     */
    View getView();

    /**
     * 设置视频切换的监听
     * @param listener
     */
    void setVideoChangedListener(OnVideoChangedListener listener);

    /**
     * 播放回调
     * @param callback
     */
    void setMediaCallback(MediaCallback callback);

    /**
     * 设置是否可以播放
     * @param playPermission
     */
    void setPlayPermission(boolean playPermission);

    /**
     * ViewPage等需要排除ITEM绑定状态的，手动调用此方法，在onPageSelected后调用
     */
    public void onBind();

    /**
     * 设置强制前端播放，需要在onBind之前调用
     *
     * @param need
     */
    public void setForceVisible(boolean need);

    /**
     * 设置是否自动播放下一个视频
     *
     * @param need
     */
    public void setAutoPlay(boolean need);

    /**
     * 控制是否加载图片, 默认加载
     *
     * @param need
     */
    public void setLoadNetImage(boolean need);

    /**
     * 适配listView使用，目前使用时调用一下哦
     */
    public void enableTvWinPageActive();

    public void setResourceIndex(int index, int targetPosition);



    /**
     * Counterpart of onBind, called when the host releases the bound item.
     */
    public void onUnBind();

    void msgToStopPlayer();

    void destroyOnRemoved();

    void onNetworkStateChanged(boolean isConnected);


    public void hideLoading();




    public void reportContentExposed();

    public int getMediaResourceCount();

    /**
     * The index refers to the list counted by getMediaResourceCount; the implementation in this
     * package returns null outside zero to count minus one.
     */
    public MediaResource getMediaResource(int index);

    /**
     * The implementation in this package returns -1 when there is no current resource.
     */
    public int getCurrentMediaResourceIndex();

    public MediaResource getCurrentMediaResource();



    public void setVideoCallback(VideoPlayCallback videoCallback);

    public void onWindowFocusChanged(boolean hasWindowFocus);

    public void destroy();

    public void initUi();

    public void setModuleType(String module_type);



    public void setRotateInterceptor(RotateInterceptor interceptor);

    public void setCalcPadding(boolean needCalcPadding);

    public void setDefaultPosterDrawable(int defaultDrawable);



    public void setOnVideoTipsListener(VideoTipsListener listener);

    public void onVScrollState(int scrollState);



    /**
     * Typed as Object so callers need not depend on BlockBean; the implementation casts it to
     * BlockBean.
     */
    public void setBlockBean(Object blockBean);

    public void onBlockDataChanged();

    public void onPageActiveChanged(boolean isActive);

    public void onPageVisibleChanged(boolean isVisible);

    public Object  getCurrentResource();

    public boolean isFullVisible();

    public boolean isVideoPlaying();

    void switchToFullScreen(boolean isFullScreen, ViewGroup parentView);

    public Object getBlockBean();

    //GA FI数据
    public String getFromParamsOfClick();

    public void setNeedFocus(boolean needFocus);

    public int getFirstResourceIndex();

    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);

    public void setMute(boolean mute);


    /**
     * Both interceptors accept any View subtype, so a caller can pass one written for a specific
     * view class.
     */
    void setRightmostInterceptor(Interceptor<? extends View> rightmostIntercepotr);

    void setDisplayTaskInterceptor(Interceptor<? extends View> followLayoutIntercepotr);

    boolean hasDataManager();

    /**
     * Links a FullScreenController, through which full-screen state is read and full screen is
     * exited.
     */
    void setFullScreenController(FullScreenController mFullScreenController);

    interface OnVideoChangedListener{

        void onVideoChanged(int i);
    }

    public interface DisplayTaskListener {

        void onRunTask();
    }

    /**
     * Read-only view of one playable resource, so hosts need not depend on the internal resource
     * bean class.
     */
    public interface MediaResource {

        int getId();//卡片ID

        public String getVideoId();

        public Object getResourceBean();

    }

    void setSkipNextLoadingOnce();
}
