/*
 * Declares what a video block can ask of whoever implements this: boolean checks on resource type,
 * resume playback, visibility and immersion, calls to start and stop loading, and a completion
 * report carrying a block position.
 */
package com.ralsadex.cyberui.displayblockview.manager;

public interface OnPIPVideoPlayCallback {

    boolean currentResourceVideoType();

    boolean enabelOnResumePlayVideo();

    void startVideoLoading();

    void stopVideoLoading();

    boolean canVisiable();

    boolean isImmersionBlockView();

    void setFullVisibleStatusForImmersion(boolean fullVisibled);

    void onVideoCompleted(int blockPosition);

    int getcurrentVideoPosition();

}
