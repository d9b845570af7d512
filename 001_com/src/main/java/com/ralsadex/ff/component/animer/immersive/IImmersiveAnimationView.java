/*
 * Contract for a view whose animation is started, stopped and released under a shared status
 * object.
 */
package com.ralsadex.ff.component.animer.immersive;

interface IImmersiveAnimationView {
    void endAnim();

    void releaseResource();

    void setStatus(ImmersivePosterAnimationStatus immersivePosterAnimationStatus);

    void startAnim();
}
