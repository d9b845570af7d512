/*
 * Plain int constants for display modes, numbered from one, not zero.
 */
package com.ralsadex.cyberui.application.display;

public interface DisplayMode {
    int NORMAL = 1;
    int TOP = 2;
    int DELETE = 3;
}
