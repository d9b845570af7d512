/*
 * Abstract callback base; subclasses implement onComplete for the end of ad playback.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

public abstract class EnforceAdListener {

    /**
     * 广告播放结束的回调
     */
    public abstract void onComplete();

}
