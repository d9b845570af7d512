/*
 * Callback signalling an update state change, carrying no details.
 */
package com.ralsadex.apputils.shop;

public interface AppUpdateStateListener {
        void OnUpdateStateChanged();

}
