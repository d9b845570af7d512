/*
 * Implements the component with empty attach and detach, so its lifecycle calls do nothing.
 */
package com.ralsadex.mllauncher.mlblurview;

import android.app.Application;

import java.util.Map;

public class MlblurviewApiImpl implements MlblurviewApi {
    @Override
    public void attach(Application application, Map<String, String> map) {

    }

    @Override
    public void detach() {

    }
}
