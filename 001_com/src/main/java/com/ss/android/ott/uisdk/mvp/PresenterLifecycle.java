package com.ss.android.ott.uisdk.mvp;

import androidx.lifecycle.DefaultLifecycleObserver;

/** A presenter follows its screen's lifecycle: it is a lifecycle observer. */
public interface PresenterLifecycle extends DefaultLifecycleObserver {
}
