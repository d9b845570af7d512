/*
 * Implements UtilsBuglyApi with attach and detach methods that do nothing.
 */
package com.ralsadex.ff.component.utils.bugly;

import android.app.Application;

import java.util.Map;

public class UtilsBuglyApiImpl implements UtilsBuglyApi {
    @Override
    public void attach(Application application,Map<String, String> params) {
    }

    @Override
    public void detach() {
    }
}
