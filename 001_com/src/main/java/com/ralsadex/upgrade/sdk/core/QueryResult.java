/*
 * Carries the service's answer to an update query as a list of per-package entries.
 * AbstractUpdateCallback keeps only the first entry, and the chained download, install and
 * self-update steps read its taskId and package name to build their requests.
 */
package com.ralsadex.upgrade.sdk.core;

import java.util.List;

/**
 * 查询结果
 * 用列表来表示
 * 调用update方法,返回的结果就是第一条数据
 */
public class QueryResult {

    /**
     * 单个应用的更新信息
     */
    public static class UpdateInfo {
        //包名
        private String packageName;
        //版本号
        private long versionCode;
        //版本名称
        private String versionName;
        //更新模式
        private int updateMode;
        //更新描述
        private String updateInfo;
        //taskId
        private long taskId;
        //icon信息
        private String icon;

        /**
         * Every field starts at its default, with null strings and 0 numbers;
         * AbstractUpdateCallback uses such a blank entry when a query returns nothing.
         */
        public UpdateInfo(){

        }

        public String getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * This is 0 unless set; the chained steps send this value, so a blank entry yields
         * requests with task id 0.
         */
        public long getTaskId() {
            return taskId;
        }

        public String getUpdateInfo() {
            return updateInfo;
        }


        public int getUpdateMode() {
            return updateMode;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }


        ///////////////Setter方法

        public void setUpdateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
        }


        public void setUpdateMode(int updateMode) {
            this.updateMode = updateMode;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

    }

    /**
     * This is null until set; AbstractUpdateCallback treats null or an empty list as having no
     * entry, and otherwise uses index 0.
     */
    private List<UpdateInfo> updateInfoList;

    public List<UpdateInfo> getUpdateInfoList() {
        return updateInfoList;
    }

    public void setUpdateInfoList(List<UpdateInfo> updateInfoList) {
        this.updateInfoList = updateInfoList;
    }


}
