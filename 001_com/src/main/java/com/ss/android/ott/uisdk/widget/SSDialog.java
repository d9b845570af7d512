/*
 * A Dialog that skips showing and dismissing once its activity is both finishing and destroyed. It
 * routes each listener through WeakDialogListener with a per-dialog container and tracks open
 * dialogs in the static showCount. Errors from show and dismiss are rethrown only when
 * Logger.debug() is true and are dropped otherwise. As a LifecycleObserver, its dismiss runs on
 * ON_DESTROY of any lifecycle it observes.
 */
package com.ss.android.ott.uisdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.common.utility.Logger;
import com.ixigua.utility.SimpleStrongRefContainer;
import com.ixigua.utility.WeakDialogListener;
import com.ixigua.utility.XGUIUtils;

public class SSDialog extends Dialog implements LifecycleObserver {
    /**
     * Shared by all instances. show() increments it after super.show() succeeds on a dialog that
     * was not showing, and dismiss() decrements it only when the dialog is showing.
     */
    public static int showCount = 0;
    protected Activity activity;
    /**
     * Passed to WeakDialogListener.wrap by all four listener setters.
     */
    private SimpleStrongRefContainer refContainer = new SimpleStrongRefContainer();
    public SSDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // When this is null, isActivityAlive treats the dialog as alive.
        this.activity = XGUIUtils.safeCastActivity(context);
    }

    /**
     * An activity that is finishing but not yet destroyed still counts as alive.
     */
    public boolean isActivityAlive() {
        if (activity == null) return true;
        else if (activity.isFinishing() && activity.isDestroyed()) return false;
        return true;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(WeakDialogListener.wrap(refContainer, listener));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(WeakDialogListener.wrap(refContainer, listener));
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(WeakDialogListener.wrap(refContainer, listener));
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        super.setOnShowListener(WeakDialogListener.wrap(refContainer, listener));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        if (!isActivityAlive()) return;
        try {
            boolean wasShowing = isShowing();
            super.show();
            if (!wasShowing) showCount++;
        } catch (Throwable t) {
            if (Logger.debug()) {
                // When Logger.debug() is false the error is swallowed.
                throw t;
            }
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        if (!isActivityAlive()) return;
        try {
            if (isShowing()) {
                // The count drops before super.dismiss(), so it stays lowered even if that call
                // throws.
                showCount--;
                super.dismiss();
            }
        } catch (Throwable t) {
            if (Logger.debug()) {
                Logger.throwException(t);
            }
        }
    }
}
