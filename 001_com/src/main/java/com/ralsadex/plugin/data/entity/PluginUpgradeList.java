/*
 * Response model for the plugin upgrade POST: a status code, message, timestamp and a PluginVo
 * holding package name, version, md5, size, ossUrl, signature and related strings. Every field is
 * public and also has a getter and setter pair, so either access style reaches the same value.
 */
package com.ralsadex.plugin.data.entity;

public class PluginUpgradeList {

    public int code;
    public String msg;
    public PluginVo data;
    /**
     * The timestamp is kept as text and is not parsed into a number.
     */
    public String timestamp;
    public void setCode(int code) {
        this.code = code;
    }
    /**
     * Returns the int field widened to long, so code 200 reads back as 200L, while setCode still
     * takes an int.
     */
    public long getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }

    public void setData(PluginVo data) {
        this.data = data;
    }
    public PluginVo getData() {
        return data;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * A non-static inner class, so each PluginVo keeps a reference to an enclosing
     * PluginUpgradeList and can only be created through one.
     */
    public class PluginVo{
        public int id;
        public String packageName;
        /**
         * Held as long, so version numbers above Integer.MAX_VALUE fit.
         */
        public long versionCode;
        public String md5;
        public int appSize;
        public String ossUrl;
        public String apkSign;
        public String jsonFile;
        public String space;
        public String storage;

        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
        public String getPackageName() {
            return packageName;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }
        public long getVersionCode() {
            return versionCode;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
        public String getMd5() {
            return md5;
        }

        public void setAppSize(int appSize) {
            this.appSize = appSize;
        }
        public int getAppSize() {
            return appSize;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }
        public String getOssUrl() {
            return ossUrl;
        }

        public void setApkSign(String apkSign) {
            this.apkSign = apkSign;
        }
        public String getApkSign() {
            return apkSign;
        }

        public void setJsonFile(String jsonFile) {
            this.jsonFile = jsonFile;
        }
        public String getJsonFile() {
            return jsonFile;
        }

        public void setSpace(String space) {
            this.space = space;
        }
        public String getSpace() {
            return space;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }
        public String getStorage() {
            return storage;
        }

    }

}
