/*
 * Callback given the display model of the tab that was clicked.
 */
package com.ralsadex.cyberui.tab;

import com.ralsadex.cyberui.tab.bean.TabViewBean;

public interface ITabClickListener {
    public void onClick(TabViewBean bean);
}
