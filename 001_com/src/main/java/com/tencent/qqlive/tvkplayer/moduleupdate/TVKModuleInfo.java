/*
 * Describes one module with a name, version, SDK version, CPU architecture, download url and md5,
 * each read and set through plain accessors. It is Serializable, so the whole description can be
 * written out and read back as one object.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import java.io.Serializable;

/** A player module as the module server describes it; kept in the module's lib.config. */
public class TVKModuleInfo implements Serializable {
    /**
     * A fixed serialVersionUID, so copies written earlier read back while the class stays
     * compatible; changing the value makes those copies throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String moduleName;
    private String version;
    private String sdkVersion;
    private String cpuArch;
    private String url;
    private String md5;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getCpuArch() {
        return cpuArch;
    }

    public void setCpuArch(String cpuArch) {
        this.cpuArch = cpuArch;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        // Leaves out the url and md5, and unset fields print as "null", for example "module:x,
        // version:null, sdk:null, arch:null".
        return "module:" + moduleName + ", version:" + version + ", sdk:" + sdkVersion + ", arch:" + cpuArch;
    }
}
