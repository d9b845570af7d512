package com.ralsadex.mllauncher.mlwidget.widgetstyle;

/**
 * Takes a CornerHandler to hold under the given int corner value.
 */
public interface CornerOwner {
    void putCornerHandler(int corner, CornerHandler cornerHandler);
}
