/*
 * Screen modes a video view reports: full, PIP, or none.
 */
package com.ralsadex.mlauncher.subject.recommend.view.base;

public enum MlScreenType {
    FULL_SCREEN ,
    PIP_SCREEN,
    NONE
}
