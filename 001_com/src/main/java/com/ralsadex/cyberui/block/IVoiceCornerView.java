/*
 * Voice corner view: runs its entry, keeps an index, exposes a helper.
 */
package com.ralsadex.cyberui.block;

public interface IVoiceCornerView {
    void clickEntry();

    void setIndex(int index);

    int getIndex();

    IVoiceCornerHelper getVoiceCornerHelper();
}
