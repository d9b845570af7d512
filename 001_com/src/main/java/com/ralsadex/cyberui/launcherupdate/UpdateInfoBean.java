package com.ralsadex.cyberui.launcherupdate;

import com.ralsadex.cyberui.bean.UpdateAppBean;

/**
 * An update that the update server offers: the launcher's own, or a bound app's. Besides the
 * apk's address, size and MD5 it says whether there is an update, what it brings and how it
 * installs (force or silence).
 */
public class UpdateInfoBean extends UpdateAppBean {
    /** What the update brings, shown in the update dialog. */
    public String content;
    private boolean update;
    private boolean silenceMode;

    public boolean isUpdate() {
        return update;
    }

    public boolean isSilenceMode() {
        return silenceMode;
    }
}
