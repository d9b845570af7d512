/*
 * Hook a host supplies through setRotateInterceptor to receive video start, stop and timeout
 * events and to supply timeout and poster display durations.
 */
package com.ralsadex.cyberui.widget.block;

public interface RotateInterceptor {

    /**响应旋转器*/
    public void onVideoStart();

    public void onVideoStop();

    public void onTimeout(int type);

    public boolean wouldLoadingDurationVideoPreparing();

    public int getVideoTimeoutDuration();

    public int getVideoTimeoutDurationWithInit();

    public int getDisplayPosterDuration();

    public boolean omitVideoCheck();

    public boolean withSmallPlayerCurrentPositon();

}
