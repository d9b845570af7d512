/*
 * Declares a single no-argument callback, inflater, that implementers supply.
 */
package com.ralsadex.cyberui.status.statusbar.impl.rotatemessage;

public interface RotateMessageStatusBarInflaterListener {
    void inflater();
}
