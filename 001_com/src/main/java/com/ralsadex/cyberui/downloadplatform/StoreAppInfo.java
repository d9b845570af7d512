package com.ralsadex.cyberui.downloadplatform;

/**
 * 说明: 商店获取回来的app 的 list
 *
 */
public class StoreAppInfo {
    /**
     * 说明：
     * app 名字
     */
    private String storeAppName;

    /**
     * 说明：
     *
     * app 的 icon 地址
     */
    private String storeAppIconUrl;

    /**
     * Plain holder of name and icon URL. Both stay null until set, so check them before use.
     */
    public String getStoreAppName() {
        return storeAppName;
    }

    public void setStoreAppName(String storeAppName) {
        this.storeAppName = storeAppName;
    }

    public String getStoreAppIconUrl() {
        return storeAppIconUrl;
    }

    public void setStoreAppIconUrl(String storeAppIconUrl) {
        this.storeAppIconUrl = storeAppIconUrl;
    }
}
