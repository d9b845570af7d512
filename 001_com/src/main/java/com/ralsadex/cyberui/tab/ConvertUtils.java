/*
 * Converts tab source beans into TabViewBean display models, choosing a display type and then
 * icons and URLs for each tab. The loop walks a snapshot of the input and keeps the input order.
 */
package com.ralsadex.cyberui.tab;

import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.tab.bean.TabViewBean;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {
    /**
     * The title is compared case-insensitively, so a tab titled "VIP" shows as an image even when
     * pictures are not enabled.
     */
    private static final String TAB_VIP = "vip";

    public static List<TabViewBean> convertToTabViewBean(List<? extends ITabBean> sourceList) {
        // A null input gives null, and an empty list gives an empty list.
        if (sourceList == null) {
            return null;
        }

        List<TabViewBean> targetList = new ArrayList<>(sourceList.size());
        // Iterating a copy means the loop never walks the caller's list directly.
        List<ITabBean> clone = new ArrayList<>(sourceList);
        for (ITabBean bean : clone) {
            TabViewBean tabViewBean = new TabViewBean();
            String type = bean.getDisplayType();
            // Display types are 1 for text, 2 for image and 3 for text with image. This check
            // comes first, so a "text_img" tab with isShowTabPic true still gets 2.
            if (bean.isShowTabPic() || "img".equals(type) || TAB_VIP.equalsIgnoreCase(bean.getTitleString())) {
                tabViewBean.setDisplayType(2);
            } else if ("text_img".equals(type)) {
                tabViewBean.setDisplayType(3);
            } else {
                // 默认使用txt类型显示
                tabViewBean.setDisplayType(1);
            }
            tabViewBean.setTitle(bean.getTitleString());
            tabViewBean.setSpeechTitle(bean.getSpeechTitle());
            tabViewBean.setTabId(Integer.toString(bean.getMainKeyTabID()));
            tabViewBean.setTabName(bean.getMainKeyTabName());
            // Text-only tabs get no drawables and no URLs.
            if (tabViewBean.getDisplayType() != 1) {
                // A VIP tab without pictures uses the bundled VIP drawables, with the normal one
                // reused for the selected state. Other tabs take the bean's icons, which are
                // skipped if null. The URLs are copied in both cases.
                if (!bean.isShowTabPic() && TAB_VIP.equalsIgnoreCase(bean.getTitleString())) {
                    tabViewBean.setNormalDrawable(ResourceManager.getInstance().getDrawable(R.drawable.tab_vip_normal));
                    tabViewBean.setSelectDrawable(ResourceManager.getInstance().getDrawable(R.drawable.tab_vip_normal));
                    tabViewBean.setFocusDrawable(ResourceManager.getInstance().getDrawable(R.drawable.tab_vip_focus));
                } else {
                    TabIconDrawable iconDrawable = bean.getTabIconDrawable();
                    if (iconDrawable != null) {
                        tabViewBean.setNormalDrawable(iconDrawable.getmNormalIconDrawable());
                        tabViewBean.setSelectDrawable(iconDrawable.getmNormalIconDrawable());
                        tabViewBean.setFocusDrawable(iconDrawable.getmFocusIconDrawable());
                    }
                }

                tabViewBean.setNormalUrl(bean.getTabNormalUrl());
                tabViewBean.setSelectUrl(bean.getTabSelectUrl());
                tabViewBean.setFocusUrl(bean.getTabFocusUrl());
            }
            targetList.add(tabViewBean);
        }

        return targetList;
    }
}
