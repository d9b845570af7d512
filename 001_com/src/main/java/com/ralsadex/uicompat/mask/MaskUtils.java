package com.ralsadex.uicompat.mask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;

/** The focus glow ("mask") that breathing buttons wear. */
public class MaskUtils {
    /**
     * Puts the button inside a glow layout that takes its place in the parent; gives null when the
     * button has no parent yet.
     */
    public static AllCellsGlowLayout addButtonMask(Context context, View button, boolean focus, float focusScale) {
        if (!(button.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) button.getParent();
        int index = parent.indexOfChild(button);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        parent.removeViewInLayout(button);
        AllCellsGlowLayout mask = new AllCellsGlowLayout(context);
        mask.setScaleValue(focusScale);
        mask.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(mask, index, params);
        mask.focusChange(focus);
        return mask;
    }

    /** The glow follows the focus; without one the button itself scales. */
    public static void onFocusChange(AllCellsGlowLayout mask, View button, boolean needBreath, boolean hasFocus,
                                     float focusScale, float normalScale) {
        if (needBreath && mask != null) {
            mask.focusChange(hasFocus);
            return;
        }
        float scale = hasFocus ? focusScale : normalScale;
        button.setScaleX(scale);
        button.setScaleY(scale);
    }
}
