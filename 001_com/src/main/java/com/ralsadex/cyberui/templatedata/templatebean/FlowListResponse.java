/*
 * Gson model of one flow page response: @SerializedName maps the snake_case JSON keys error_code,
 * column_title, resources, has_next and total_size onto the fields. FlowListBean reads it and acts
 * only when the error code is 1000. A key missing from the JSON leaves its field at the Java
 * default, so an absent error_code reads as 0.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlowListResponse {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("column_title")
    private String columnTitle;

    @SerializedName("resources")
    private List<FlowResourceBean> resources;

    @SerializedName("has_next")
    private boolean hasNext;

    @SerializedName("total_size")
    private int totalSize;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Boxed setter parameters are unboxed on assignment, so passing null throws
     * NullPointerException; the same holds for setHasNext and setTotalSize.
     */
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public List<FlowResourceBean> getResources() {
        return resources;
    }

    public void setResources(List<FlowResourceBean> resources) {
        this.resources = resources;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "FlowListResponse{" +
                "errorCode=" + errorCode +
                ", columnTitle='" + columnTitle + '\'' +
                ", hasNext=" + hasNext +
                ", totalSize=" + totalSize +
                ", resources=" + resources +
                '}';
    }
}
