/*
 * Holds the values that UisdkInitService.init2 reads, with setters that return the same object so
 * calls can be chained.
 */
package com.ss.android.ott.uisdk;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;

import com.ss.android.common.AppContext;

public class UisdkConfig2 {
    public Lifecycle lifecycle;
    public AppContext appContext;
    public Application application;
    public Activity activity;
    public int flags;
    /**
     * appTag and appContext have no setters and are assigned through the public fields.
     */
    public String appTag = "";
    public int layoutMode = 0;

    public UisdkConfig2() {
    }

    /**
     * Copies each field by reference, so the copy shares the same Lifecycle, Context and Activity
     * objects as o.
     */
    public UisdkConfig2(UisdkConfig2 o) {
        lifecycle = o.lifecycle;
        appContext = o.appContext;
        application = o.application;
        activity = o.activity;
        flags = o.flags;
        appTag = o.appTag;
        layoutMode = o.layoutMode;
    }

    public UisdkConfig2 setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public UisdkConfig2 setApplication(Application application) {
        this.application = application;
        return this;
    }

    public UisdkConfig2 setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UisdkConfig2 setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public UisdkConfig2 setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }

    public UisdkConfig2 copy() {
        return new UisdkConfig2(this);
    }
}
