/*
 * Helpers that extract the expected MD5 from a URL and hash a file.
 */
package com.ralsadex.mllauncher.mlwidget.weatherdownload;

import com.ralsadex.ff.component.utils.common.FileUtils;

import java.io.File;

public class MD5Util {


    public static String getUrlMd5(String url) {
        // Takes everything after the last "md5=", e.g. "a?md5=ab12" gives "ab12".
        return url.substring(url.lastIndexOf("md5=")+4);
    }

    /**
     * 计算单个文件的MD5值
     */
    public static String getFileMD5(File file) {
        return FileUtils.getFileMD5ToString(file);
    }
}
