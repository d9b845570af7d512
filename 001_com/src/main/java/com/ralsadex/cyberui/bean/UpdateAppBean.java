package com.ralsadex.cyberui.bean;

/**
 * An app to download and install: where to download it, its size and the MD5 that the file must
 * have.
 */
public class UpdateAppBean {
    public String title;
    public String package_name;
    public String download_url;
    /** Bytes. */
    public int file_size;
    /** The version code. */
    public String version;
    /** The MD5 of the apk. */
    public String update_key;
    public String status;
    /** Downloads at full speed, without pausing at each percent. */
    private boolean forceMode;

    public boolean isForceMode() {
        return forceMode;
    }
}
