/*
 * Holds at most one countdown play dialog and one toast card in static fields, so executors and
 * key handlers can show, query and close them from anywhere. Showing either creates or reuses the
 * held instance, and closing clears the field. Back-style key presses close the countdown only
 * when it belongs to the context that received the key.
 */
package com.ralsadex.cyberui.intellectplay.executor;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;

import com.ralsadex.cyberui.intellectplay.bean.VideoPlayBean;
import com.ralsadex.cyberui.intellectplay.dialog.IntellectPlayDialog;
import com.ralsadex.cyberui.intellectplay.dialog.PlayToastDialog;
import com.ralsadex.cyberui.middleware.util.Logger;

public class IntellectDialogManager {

    private static final String TAG = IntellectDialogManager.class.getSimpleName();
    /**
     * Single shared slot, cleared by dismissCountDownShowing.
     */
    public static IntellectPlayDialog intellectPlayDialog;
    /**
     * Reused across calls to showToastDialog until dismissToastDialog clears it.
     */
    public static PlayToastDialog dialog;

    public static void dismissToastDialog() {
        // Only a showing card whose host Activity is alive is dismissed. The reference is dropped
        // in every case, so the next show builds a new card.
        if (dialog != null && dialog.isShowing() && dialog.isActive()) {
            Log.v(TAG, "dismissToastDialog: dialog " + dialog);
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "dismissToastDialog: " + Logger.getStackTraceString(e));
            }
        }
        dialog = null;
    }

    public static void dismissCountDownShowing() {
        if (intellectPlayDialog != null && intellectPlayDialog.isShowing()) {
            Log.v(TAG, "dismissCountDownShowing: intellectPlayDialog " + intellectPlayDialog);
            // Closed through the dialog's back-press path rather than a direct dismiss.
            intellectPlayDialog.onBackPressed();
        }
        intellectPlayDialog = null;

    }

    public static boolean isShowingCountDialog() {
        if (intellectPlayDialog != null && intellectPlayDialog.isShowing()) {
            Log.v(TAG, "isShowingCountDialog: intellectPlayDialog " + intellectPlayDialog);
            return true;
        } else {
            return false;
        }
    }

    public static void showIntellectPlayDialog(Context context, VideoPlayBean videoBean,
            int waitingSeconds, int logFrom, int videoType, IntellectPlayDialog.IPlayListener listener) {
        // A request made while a countdown is already showing is dropped, not queued.
        if (intellectPlayDialog != null && intellectPlayDialog.isShowing()) {
            return;
        }
        intellectPlayDialog = new IntellectPlayDialog(context);
        intellectPlayDialog.setVideo(videoBean, waitingSeconds, logFrom, videoType);
        intellectPlayDialog.setPlayListener(listener);
        intellectPlayDialog.show();
    }


    public static void showToastDialog(Context context, int videoType, String title, String icon, SpannableStringBuilder des, int dismissSeconds) {

        // A reused card keeps the context it was first built with; only its content and timer
        // change.
        if (dialog == null) {
            dialog = new PlayToastDialog(context);
        }
        dialog.setData(videoType, title, icon, des, dismissSeconds);
        dialog.show();
    }


    public static boolean dismissCountDownDismiss(KeyEvent event, Context activity) {
        // Only the key-down event is handled, so the matching key-up is left to the caller.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 4077 is a vendor-specific remote key code
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    || event.getKeyCode() == 4077) {
                // Returns true when the countdown was closed, so the caller can treat the key as
                // consumed.
                return dismissCountDownDismiss(activity);
            }
        }
        return false;
    }

    public static boolean dismissCountDownDismiss(Context activity) {
        // Host context is compared by identity, so a countdown shown over another Activity is left
        // open.
        if (isShowingCountDialog() && intellectPlayDialog.getHostContext() == activity) {
            dismissCountDownShowing();
            return true;
        }
        return false;
    }

}
