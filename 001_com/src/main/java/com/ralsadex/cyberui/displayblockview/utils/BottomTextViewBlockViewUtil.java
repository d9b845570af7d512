/*
 * Styles the bottom title text of poster blocks and switches its look as focus changes.
 * adjustTextViewParams sets the resting gravity, padding, color and font. onFocusChanged swaps the
 * background and text color on each focus change, and on focus loss it can hide the title for
 * blocks whose first resource has no history or favorite record.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TCLThemeUtils;

public class BottomTextViewBlockViewUtil {
    public static final String BOTTOM_TITLE_TEXTCOLOR_NORMAL = "#80ffffff";

    public static final int DIMEN_OVERVERTICAL = 6;

    /**
     * Created once when the class loads and shared by every title styled here.
     */
    private static Typeface typefaceRegular = Typeface.create("NotoSansCJKsc-Regular", Typeface.NORMAL);

    /**
     * Returns true when the first resource's history or favorite object is null. The bean must be
     * non-null with at least one resource, or get(0) throws.
     */
    public static boolean isAllHistoryOrFav(BlockBean bean) {
        HistoryFavoriteBean historyFavoriteBean = (HistoryFavoriteBean) bean.getResourceBean().get(0).getVideoMyHistoryOrFav();
        return historyFavoriteBean == null;
    }

    public static void adjustTextViewParams(TCLTextView item_title, int currentThemeType) {
        item_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Theme types 50, 49 and 72 get 12 px of top and bottom padding, and all others get 8.
        // Left padding is 8 in both cases.
        if (currentThemeType == 50
                || currentThemeType == 49
                || currentThemeType == 72) {
            item_title.setPadding(8, 12, 0, 12);
        } else {
            item_title.setPadding(8, 8, 0, 8);
        }
        item_title.setTextColor(Color.parseColor(BOTTOM_TITLE_TEXTCOLOR_NORMAL));
        item_title.setTypeface(typefaceRegular);
    }

    public static void onWindowFocusChanged(TCLTextView item_title, boolean hasWindowFocus) {
    }

    /**
     * Delegates with isHide set to true, so an unfocused title of such a block is hidden.
     */
    public static void onFocusChanged(boolean hasFocus, TCLTextView item_title, BlockBean bean) {
        onFocusChanged(hasFocus, item_title, bean, true);
    }

    public static void onFocusChanged(boolean hasFocus, TCLTextView item_title, BlockBean bean, boolean isHide) {
        if (item_title == null) {
            return;
        }
        if (hasFocus) {
            // Theme type 50 uses the poster focus background, and every other theme uses the
            // recent-history name background.
            if (TCLThemeUtils.getThemeType(ContextUtil.getContext()) != 50) {
                item_title.setBackgroundResource(R.drawable.bg_recent_video_history_name);
            } else {
                item_title.setBackgroundResource(R.drawable.element_poster_text_background_focus);
            }
            item_title.setTextColor(ResourceManager.getInstance().getColor(R.color.element_primary_black_90));
            item_title.setVisibility(View.VISIBLE);
        } else {
            item_title.setBackgroundResource(R.drawable.element_poster_text_background_normal);
            item_title.setTextColor(Color.parseColor(BOTTOM_TITLE_TEXTCOLOR_NORMAL));
            // Visibility is set to GONE only here and to VISIBLE only on focus, so a title that is
            // not hidden keeps its current visibility.
            if (isAllHistoryOrFav(bean) && isHide) {
                item_title.setVisibility(View.GONE);
            }
        }
    }
}
