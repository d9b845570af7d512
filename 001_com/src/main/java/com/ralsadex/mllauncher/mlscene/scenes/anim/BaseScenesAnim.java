/*
 * Holds the type code that each scene animation reports to its listener.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

public abstract class BaseScenesAnim implements IScenesAnim {

    protected int animType;

    public BaseScenesAnim(int animType) {
        this.animType = animType;
    }
}
