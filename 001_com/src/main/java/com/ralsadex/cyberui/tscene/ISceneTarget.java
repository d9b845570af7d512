/*
 * Identifies a scene by its window type and a string id.
 */
package com.ralsadex.cyberui.tscene;

import com.ralsadex.walleve.wallevehelperhot.WalleveApi;

public interface ISceneTarget {
    WalleveApi.WindowType getSceneType();
    String getSceneId();
}
