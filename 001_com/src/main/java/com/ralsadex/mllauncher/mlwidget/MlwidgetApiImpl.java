/*
 * Implements the component interface with empty attach and detach methods, so loading this
 * component does no setup or teardown.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.app.Application;

import java.util.Map;

public class MlwidgetApiImpl implements MlwidgetApi {
    @Override
    public void attach(Application application, Map<String, String> map) {

    }

    @Override
    public void detach() {

    }
}
