/*
 * Single-method interface for anything that switches between integer display modes.
 */
package com.ralsadex.cyberui.application.display;

public interface IDisplay {
    void setDisplayMode(int mode);
}
