/*
 * Callback interface a host registers through PIPVideoController.setMediaCallback to hear a video
 * block's playback events: preparing, prepared, errors, completion, stop, loading end and invalid
 * resources.
 */
package com.ralsadex.cyberui.widget.block;

public interface MediaCallback {
    /**
     * 视频可以播放时回调，监听该方法可以收到块是否获得播放权限，
     * 以及是否展现播放的视频区域
     */
     void onPrepared();

    /**
     * 视频开始准备播放时回调
     */
    void onVideoPreparing();

    /**
     * 视频播放报错时会回调该方法，int1和int2为错误类型
     */
    void onError(int int1, int int2);

    /**
     * 视频播放完成时会回调该方法
     */
    void onCompleted(int int1);

     /**
     * 视频停止播放时回调
     */
    void onVideoStop();

    /**
     * loading结束时回调
     */
    void onLoadingEnd();

    /***
     * 播放资源错误，接口返回空资源返回， 会回调这个接口
     */
    void onInvalidResource();

}
