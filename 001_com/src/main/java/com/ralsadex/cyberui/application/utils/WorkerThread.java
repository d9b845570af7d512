/*
 * Abstract task base with empty onCancel, onFail and onSuccess handlers, so subclasses override
 * only the callbacks they need.
 */
package com.ralsadex.cyberui.application.utils;

import com.ralsadex.ff.component.utils.common.ThreadUtils;

/**
 * work in workThread, call back in mainThread.
 *
 */

public abstract class WorkerThread<T> extends ThreadUtils.Task<T> {
    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(Throwable t) {
    }

    @Override
    public void onSuccess(T result) {
    }

}
