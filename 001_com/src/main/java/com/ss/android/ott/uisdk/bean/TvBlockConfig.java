/*
 * Gson sets the two flags from disable_normal_title and disable_focus_subtitle. Both default to
 * false, so a block without this config keeps its normal title and its focus subtitle.
 */
package com.ss.android.ott.uisdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** How a block's cells show their titles on TV. */
public class TvBlockConfig implements Serializable {
    @SerializedName("disable_normal_title")
    public boolean disableNormalTitle;
    @SerializedName("disable_focus_subtitle")
    public boolean disableFocusSubtitle;

    public boolean isDisableNormalTitle() {
        return disableNormalTitle;
    }

    public boolean isDisableFocusSubtitle() {
        return disableFocusSubtitle;
    }
}
