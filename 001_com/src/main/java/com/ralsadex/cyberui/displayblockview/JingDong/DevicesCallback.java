/*
 * A listener that receives the card bound to the block it reports.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

public interface DevicesCallback {
    void onDeviceResourceChanged(Card card);
    int getBlockID();
}
