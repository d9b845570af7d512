/*
 * Callback receiving the previous and current CP names whenever the CP changes.
 */
package com.ralsadex.cyberui.middleware.cp;

public interface VodCpChangeListener {
    void cpChange(String preCp, String currentCp);
}
