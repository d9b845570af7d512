/*
 * Shows a centered toast built from a custom layout. Every public overload ends in showToast,
 * which uses only the context, the text and the duration.
 */
package com.ss.android.ott.uisdk.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.ss.android.ott.uisdkadapter.R;

public class ToastUtils2 {

    public static void show(Context context, CharSequence text, int duration) {
        showCustom(context, text, 0, null, duration, null);
    }

    /**
     * A duration of 0 is Toast.LENGTH_SHORT.
     */
    public static void show(Context context, CharSequence text) {
        showCustom(context, text, 0, null, 0, null);
    }

    public static void showCustom(Context context, CharSequence text, int iconId,
                                  View view, int duration, int[] backgroundColors) {
        showToast(context, text, duration);
    }

    /**
     * Returns silently without a context or resources. The text goes into the view tagged
     * toast_tag, if the layout has one; otherwise the layout shows without the text. Failures
     * while inflating or showing go to Logger.throwException.
     */
    private static void showToast(Context context, CharSequence text, int duration) {
        if (context == null
                || context.getResources() == null) {
            return;
        }
        try {
            View contentView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView tvToast = (TextView) contentView.findViewWithTag("toast_tag");
            if (tvToast != null) {
                tvToast.setText(text);
            }
            // setView makes this a custom toast. Gravity.CENTER with zero offsets places it in the
            // middle of the screen.
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            toast.setView(contentView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }
}
