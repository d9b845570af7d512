package com.ralsadex.commonupdate.update;

/**
 * The update server's answer: a code (100000 when there is a plan), a message and the plan.
 */
public class UpdateBean {
    private int code;
    private String msg;
    private ResultBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getData() {
        return data;
    }

    /** The update plan: the new version, its apk and how to install it. */
    public static class ResultBean {
        private String id;
        private String packageName;
        private long versionCode;
        private String versionName;
        /** 0 silent, 1 optional, 2 mandatory. */
        private int upgradeMode;
        private String icon;
        private String ossUrl;
        /** The MD5 of the apk file. */
        private String md5;
        /** Bytes. */
        private long appSize;
        /** The MD5 of the apk's signature. */
        private String apkSign;
        private String instrodution;

        public String getId() {
            return id;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getUpgradeMode() {
            return upgradeMode;
        }

        public String getIcon() {
            return icon;
        }

        public String getOssUrl() {
            return ossUrl;
        }

        public String getMd5() {
            return md5;
        }

        public long getAppSize() {
            return appSize;
        }

        public String getApkSign() {
            return apkSign;
        }

        public String getInstrodution() {
            return instrodution;
        }
    }
}
