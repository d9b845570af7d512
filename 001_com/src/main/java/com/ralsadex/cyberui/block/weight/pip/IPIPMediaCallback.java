package com.ralsadex.cyberui.block.weight.pip;

/**
 * Playback events that a PIP video view reports to its listener. These include loading, errors,
 * completion with a percentage, and stop requests.
 */
public interface IPIPMediaCallback {
    /**
     * 没有资源
     */
    void onInvalidResource();

    /**
     * 资源播放完毕
     */
    void onCompleted(int percentage);

    /**
     * 通知pagerview视频开始加载资源，显示loading
     */
    void onVideoPreparing();

    void onPrepared();
    /**
     * 通知视频加载占位、loading撤下
     */
    void onLoadingEnd();

    /**
     *
     * @param what - the type of the error that has occurred:
     * <ul>
     * <li>{@link android.media.MediaPlayer#MEDIA_ERROR_UNKNOWN}
     * <li>{@link android.media.MediaPlayer#MEDIA_ERROR_SERVER_DIED}
     * </ul>
     * @param extra an extra code, specific to the error. Typically
     * implementation dependent.
     */
    void onError(int what, int extra);

    /**
     * 当视频播放需要停止时回调
     */
    void onVideoStop();
}
