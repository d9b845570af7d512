package com.ralsadex.upgrade.sdk.core;

import java.util.List;

/**
 * Asks the upgrade service for the updates of some packages.
 */
public class QueryRequest {
    private List<String> packageNameList;

    public void setPackageNameList(List<String> packageNameList) {
        this.packageNameList = packageNameList;
    }

    @Override
    public String toString() {
        return "QueryRequest{" + packageNameList + "}";
    }
}
