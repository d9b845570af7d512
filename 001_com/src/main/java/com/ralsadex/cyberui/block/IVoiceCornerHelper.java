/*
 * Lets a voice corner entry take focus and report its index.
 */
package com.ralsadex.cyberui.block;

public interface IVoiceCornerHelper {
    void requestFocusOn();

    int getIndex();
}
