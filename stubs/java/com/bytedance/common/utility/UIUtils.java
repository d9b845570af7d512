/*
 * Null-tolerant view helpers: visibility is set only when it changes, text is shown or hidden by
 * its emptiness, units convert through the display metrics, and Integer.MIN_VALUE leaves a margin
 * unchanged.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Stand-in for ByteDance's common utility UIUtils: small view and unit helpers. */
public final class UIUtils {
    private UIUtils() {
    }

    public static void setViewVisibility(View v, int visibility) {
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    public static boolean isViewVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Sets the text and shows the view, or hides it when the text is empty. */
    public static void setTxtAndAdjustVisible(TextView v, CharSequence text) {
        if (v == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            setViewVisibility(v, View.GONE);
        } else {
            v.setText(text);
            setViewVisibility(v, View.VISIBLE);
        }
    }

    public static float dip2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Sets the margins that are not {@link Integer#MIN_VALUE}. */
    public static void updateLayoutMargin(View v, int left, int top, int right, int bottom) {
        if (v == null || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        if (left != Integer.MIN_VALUE) {
            lp.leftMargin = left;
        }
        if (top != Integer.MIN_VALUE) {
            lp.topMargin = top;
        }
        if (right != Integer.MIN_VALUE) {
            lp.rightMargin = right;
        }
        if (bottom != Integer.MIN_VALUE) {
            lp.bottomMargin = bottom;
        }
        v.setLayoutParams(lp);
    }
}
