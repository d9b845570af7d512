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
    /** How it installs: the whole apk (normal), or a patch merged with the installed apk into one of this MD5 and size. */
    public String type;
    public String merge_key;
    public int merge_size;
    private boolean update;
    private boolean silenceMode;

    public boolean isUpdate() {
        return update;
    }

    public boolean isSilenceMode() {
        return silenceMode;
    }
}
