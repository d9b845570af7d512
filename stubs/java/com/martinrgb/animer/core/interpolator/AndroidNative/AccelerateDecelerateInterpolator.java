package com.martinrgb.animer.core.interpolator.AndroidNative;

/**
 * Stand-in for the Animer library's (com.martinrgb.animer, not served by a registry) wrapper of
 * Android's accelerate-decelerate easing: it hands on to Android's own interpolator.
 */
public class AccelerateDecelerateInterpolator extends android.view.animation.AccelerateDecelerateInterpolator {
}
