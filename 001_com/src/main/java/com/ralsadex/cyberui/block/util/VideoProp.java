/*
 * Plain holder of the two video flags that VideoPropInfo.get produces.
 */
package com.ralsadex.cyberui.block.util;

public class VideoProp {
    public boolean isFlowPreviewEnable;
    public boolean isLicenceCorrect;
}
