/*
 * Three visibility values: SHOW, HIDE, and a separate NONE.
 */
package com.ralsadex.mlauncher.subject.recommend.view.base;

public enum MlShowState {
    SHOW ,
    HIDE,
    NONE
}
