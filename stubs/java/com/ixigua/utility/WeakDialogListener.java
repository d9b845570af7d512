package com.ixigua.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the ixigua utility WeakDialogListener: the dialog holds the listener weakly, the
 * container holds it strongly for as long as the container lives.
 */
public final class WeakDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener, DialogInterface.OnShowListener {
    private final WeakReference<Object> ref;

    private WeakDialogListener(SimpleStrongRefContainer container, Object listener) {
        container.putToStrongRef(listener);
        ref = new WeakReference<>(listener);
    }

    public static DialogInterface.OnCancelListener wrap(SimpleStrongRefContainer c, DialogInterface.OnCancelListener l) {
        return l == null ? null : new WeakDialogListener(c, l);
    }

    public static DialogInterface.OnDismissListener wrap(SimpleStrongRefContainer c, DialogInterface.OnDismissListener l) {
        return l == null ? null : new WeakDialogListener(c, l);
    }

    public static DialogInterface.OnKeyListener wrap(SimpleStrongRefContainer c, DialogInterface.OnKeyListener l) {
        return l == null ? null : new WeakDialogListener(c, l);
    }

    public static DialogInterface.OnShowListener wrap(SimpleStrongRefContainer c, DialogInterface.OnShowListener l) {
        return l == null ? null : new WeakDialogListener(c, l);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Object l = ref.get();
        if (l instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) l).onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Object l = ref.get();
        if (l instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) l).onDismiss(dialog);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Object l = ref.get();
        return l instanceof DialogInterface.OnKeyListener && ((DialogInterface.OnKeyListener) l).onKey(dialog, keyCode, event);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Object l = ref.get();
        if (l instanceof DialogInterface.OnShowListener) {
            ((DialogInterface.OnShowListener) l).onShow(dialog);
        }
    }
}
