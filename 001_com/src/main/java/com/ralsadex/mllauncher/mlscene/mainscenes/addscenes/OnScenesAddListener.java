/*
 * Callback that receives the scene picked with the center key.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.addscenes;

import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;

public interface OnScenesAddListener {
    void onAddScene(Scene sceneBean);
}
