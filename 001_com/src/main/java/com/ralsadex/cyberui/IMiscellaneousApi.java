package com.ralsadex.cyberui;

/**
 * The setup services' miscellaneous calls.
 */
public interface IMiscellaneousApi {
    /** Keeps the home's state for the next start: its template, the power-on tab and the tab shown. */
    void setHomeSnapshot(int templateId, int powerOnTabId, int selectedTabIndex);
}
