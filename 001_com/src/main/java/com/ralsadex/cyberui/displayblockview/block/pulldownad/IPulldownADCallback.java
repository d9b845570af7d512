/*
 * Callbacks the pull-down ad helper uses to add, remove and select the ad block, and to ask
 * whether the current tab has content yet.
 */
package com.ralsadex.cyberui.displayblockview.block.pulldownad;

public interface IPulldownADCallback {

    void addPulldownAD();
    void removePulldownAD();
    void selectPulldownAD();
    boolean tabHasContent();

}
