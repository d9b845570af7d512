/*
 * Title of a tab: a display type, a raw value that can hold an i18n key, a visibility flag that
 * starts at 0, and highlight text; getStringValue turns the value into displayed text, and check
 * always passes.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import com.ralsadex.cyberui.middleware.Checkable;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;

import java.io.Serializable;

public class TabTitleBean implements Serializable, Checkable {

    private final static String TAG = "cyber.TabTitleBean";
    private static final long serialVersionUID = 2406587971098209920L;

    private String display_type;

    private String value = "";

    public String getDisplayType() {
        return display_type;
    }

    public void setDisplayType(String display_type) {
        this.display_type = display_type;
    }

    public String getValue() {
        return value;
    }

    public int getTitleVisiable() {
        return title_visiable;
    }

    public void setTitleVisiable(int title_visiable) {
        this.title_visiable = title_visiable;
    }

    private int title_visiable = 0;

    public void setValue(String value) {
        this.value = value;
    }

    public String getStringValue() {

        // Removes every "#", not only a leading one, before the lookup, so "#tab_home" is looked
        // up as "tab_home". If the lookup comes back empty, nothing falls back the way
        // ResourceBean.getMainTitle does, and a value set to null makes this line throw.
        String name = getValue().replace("#", "");
        name = I18nManager.getInstance().getString(name);
        // Logs each resolved title under the tag "cyber.i18n".
        Log.d("cyber.i18n", "i18n, title: " + name);
        return name;
    }
    private String highlight_text = "";

    public String getHighLightText() {
        return highlight_text;
    }

    @Override
    public String dumperrinfo() {
        return null;
    }


    @Override
    public boolean check() {
        return true;
    }

}
