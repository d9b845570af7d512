/*
 * Lets a bound target view request a fresh blur.
 */
package com.ralsadex.mllauncher.mlblurview.view;

/**
 * 模糊绘制View
 */
public interface IBlurTargetView {

    boolean needUpdateBlur();

}
