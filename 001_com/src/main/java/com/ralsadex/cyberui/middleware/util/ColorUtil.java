/*
 * Resolves theme colour attributes through AttrUtils with ContextUtil's Context. It caches each
 * resolved value in a static map keyed by attribute id, so a resolved attribute is read only once
 * per process.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.res.ColorStateList;

import com.ralsadex.cyber.common.R;
import com.ralsadex.uicompat.util.AttrUtils;

import java.util.HashMap;
import java.util.Map;

public class ColorUtil {

    /**
     * One cache is shared by all methods, and the fill and border getters store their value under
     * the same key.
     */
    private static Map<Integer, Integer> bufferedColors = new HashMap<Integer, Integer>();

    public static int getCompatColor(int attr, int[] state, int defColor) {
        // The key ignores state and defColor, so the first successful lookup of an attribute fixes
        // the value returned for later calls with other states.
        Integer result = bufferedColors.get(attr);
        if (result != null) {
            return result.intValue();
        }

        ColorStateList colorStateList = AttrUtils.getColorStateList(ContextUtil.getContext(),
                attr, null);
        // A missing ColorStateList is not cached, so defColor is returned and the lookup is
        // retried on the next call.
        if (colorStateList != null) {
            result = Integer.valueOf(colorStateList.getColorForState(state, defColor));
            bufferedColors.put(attr, result);
            return result;
        }

        return defColor;
    }

    public static int getCompatTextFocusColor(int defColor) {
        return getCompatColor(R.attr.element_tcl_text_btn_text_color_select, new int[] {
                android.R.attr.state_enabled, android.R.attr.state_focused,
                android.R.attr.state_selected
        }, defColor);
    }

    public static int getCompatFillContentFocusColor() {
        Integer result = bufferedColors.get(R.attr.element_tcl_btn_background_focus_color_start);
        if (result != null) {
            return result.intValue();
        }

        int color = AttrUtils.getColor(ContextUtil.getContext(),
                R.attr.element_tcl_btn_background_focus_color_start, -1);
        // -1 is both the default and the opaque white 0xFFFFFFFF. A second read with default 0
        // tells a real -1 apart from an absent value. Only an absent value returns 0, uncached.
        if (color != -1 || AttrUtils.getColor(ContextUtil.getContext(),
                R.attr.element_tcl_btn_background_focus_color_start, 0) == -1) {
            bufferedColors.put(R.attr.element_tcl_btn_background_focus_color_start, color);
            return color;
        }

        return 0;
    }

    public static int getCompatBorderColor() {
        Integer result = bufferedColors.get(R.attr.element_tcl_btn_background_focus_color_start);
        if (result != null) {
            return result.intValue();
        }

        int color = AttrUtils.getColor(ContextUtil.getContext(),
                R.attr.element_tcl_btn_background_focus_color_start, -1);
        if (color != -1 || AttrUtils.getColor(ContextUtil.getContext(),
                R.attr.element_tcl_btn_background_focus_color_start, 0) == -1) {
            bufferedColors.put(R.attr.element_tcl_btn_background_focus_color_start, color);
            return color;
        }

        return 0;
    }

    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is scaled to 0..255, clamped, and placed in the top byte. For example, alpha 0.5
        // with 0xFF112233 gives 127 << 24 plus 0x112233, which is 0x7F112233.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }
}
