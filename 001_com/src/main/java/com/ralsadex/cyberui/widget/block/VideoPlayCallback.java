/*
 * Callback a host passes to setVideoCallback so the block can query visibility, immersion mode and
 * current position, and report completion and the start or stop of loading.
 */
package com.ralsadex.cyberui.widget.block;

public interface VideoPlayCallback {



    public void setFullVisibleStatusForImmersion(boolean visibleStatusFullFlag);

    public boolean isVisiable();

    public void onVideoCompleted(int position);

    public void startVideoLoading();

    public void stopVideoLoading();

    public boolean enabelOnResumePlayVideo();

    public int getcurrentVideoPosition();

    public boolean isImmersionBlockView();

    public boolean currentResourceVideoType();

}
