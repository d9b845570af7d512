/*
 * Plain holder of three reply values, with getters, setters and a toString that prints all three.
 */
package com.ralsadex.cyberui.middleware.config;

public class MachineInfoBean {
    /**
     * 错误码
     */
    private int error_code;
    /**
     * 授权码
     */
    private int licence_id;
    /**
     * 运营位url
     */
    private String logo_url;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(int licence_id) {
        this.licence_id = licence_id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    @Override
    public String toString() {
        return "MachineInfoBean{" +
                "error_code=" + error_code +
                ", licence_id=" + licence_id +
                ", logo_url='" + logo_url + '\'' +
                '}';
    }
}
