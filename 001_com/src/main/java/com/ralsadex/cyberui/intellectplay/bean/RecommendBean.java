/*
 * Holds a recommendation reply: an integer error code and a RecommendResourceBean payload. They
 * stay 0 and null until their setters are called.
 */
package com.ralsadex.cyberui.intellectplay.bean;

public class RecommendBean {

    private int error_code;
    private RecommendResourceBean resource;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public RecommendResourceBean getResource() {
        return resource;
    }

    public void setResource(RecommendResourceBean resource) {
        this.resource = resource;
    }

}
