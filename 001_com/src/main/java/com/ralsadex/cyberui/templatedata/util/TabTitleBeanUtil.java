package com.ralsadex.cyberui.templatedata.util;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.tab.TabIconDrawable;
import com.ralsadex.cyberui.templatedata.templatebean.TabTitleBean;

/**
 * Builds a TabIconDrawable from a title bean whose display type is "text_img" or "img" and whose
 * value has exactly three comma-separated parts: the name, then the focused and the normal icon
 * sources. I18nManager resolves both icons. Any other type, a null value or another part count
 * returns null.
 */
public class TabTitleBeanUtil {

    private static final String TAG = "cyber.TabTitleBeanUtil";

    public static TabIconDrawable getTabIconDrawable(TabTitleBean tabTitleBean) {
        TabIconDrawable tabIconDrawable = null;
        if ("text_img".equals(tabTitleBean.getDisplayType()) || "img".equals(tabTitleBean.getDisplayType())) {

            String titleString = tabTitleBean.getStringValue();
            if (titleString != null) {
                Log.d(TAG, "titleString:" + titleString);

                String[] titles = titleString.split(",");
                if (titles.length == 3) { //anykey,https://xxx,https://xxx
                    tabIconDrawable = new TabIconDrawable();
                    tabIconDrawable.setTabTitlename(titles[0]);
                    tabIconDrawable.setmFocusIconDrawable(I18nManager.getInstance().getTabIcon(titles[1]));
                    tabIconDrawable.setmNormalIconDrawable(I18nManager.getInstance().getTabIcon(titles[2]));
                }
            }

        }
        return tabIconDrawable;

    }
}
