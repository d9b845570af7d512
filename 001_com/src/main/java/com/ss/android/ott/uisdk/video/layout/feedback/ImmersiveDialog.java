/*
 * A dialog that copies the system UI visibility flags (such as immersive mode) from its activity's
 * window onto its own decor view, both when it is shown and whenever it regains focus. When either
 * decor view is missing it behaves like a plain SSDialog. It reads the `activity` field inherited
 * from SSDialog and assumes it may be null.
 */
package com.ss.android.ott.uisdk.video.layout.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.ott.uisdk.widget.SSDialog;
import com.ss.android.ott.uisdkadapter.R;

public class ImmersiveDialog extends SSDialog {
    public ImmersiveDialog(Activity activity) {
        this(activity, R.style.Plugin_Transparent_DialogTheme);
    }

    public ImmersiveDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window there is nothing to display, so the dialog dismisses itself right after
        // creation.
        if (getWindow() == null) {
            dismiss();
        }
    }

    @Override
    public void show() {
        final Window dialogWindow = getWindow();
        // If either decor view is unavailable the flags can't be copied, so the dialog just shows
        // normally.
        if (dialogWindow == null || dialogWindow.getDecorView() == null || !hasOwnerDecorView()) {
            super.show();
        } else {
            // The window is non-focusable while it first appears, and focus is handed back only
            // after the activity's visibility flags have been copied onto it.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();

            // If the activity is no longer alive, nothing is copied and the window stays
            // non-focusable.
            if (isActivityAlive()) {
                // 对齐活动窗口的系统ui可见行（比如沉浸模式）
                dialogWindow.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are copied again each time the dialog gains focus; losing focus changes
        // nothing.
        if (hasFocus) {
            Window dialogWindow = getWindow();
            if (dialogWindow == null || dialogWindow.getDecorView() == null || !hasOwnerDecorView()) {
                return;
            }

            dialogWindow.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    private boolean hasOwnerDecorView() {
        return (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null);
    }

}
