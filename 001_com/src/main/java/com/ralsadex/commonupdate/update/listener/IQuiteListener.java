package com.ralsadex.commonupdate.update.listener;

/**
 * Asked to quit the app, e.g. before a mandatory update installs.
 */
public interface IQuiteListener {
    void quitApp();
}
