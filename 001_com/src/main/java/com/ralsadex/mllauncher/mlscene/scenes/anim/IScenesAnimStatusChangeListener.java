/*
 * Receives the type code of a scene animation when it starts and when it ends.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

public interface IScenesAnimStatusChangeListener {
    void onStart(int animTypeCallBack);

    void onEnd(int animTypeCallBack);
}
