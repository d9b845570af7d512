/*
 * Implements DownloadApi with empty attach and detach, holding no state or configuration.
 */
package com.ralsadex.ff.component.download;

import android.app.Application;

import java.util.Map;

public class DownloadApiImpl implements DownloadApi {

    public void attach(Application app, Map<String, String> config) {
    }

    public void detach() {
    }
}
