/*
 * Takes the text after the last "md5=" in a URL, or "" when the marker is missing, and hashes
 * files through FileUtils.
 */
package com.ralsadex.ff.component.animer.immersive;

import com.ralsadex.ff.component.utils.common.FileUtils;

import java.io.File;

class MD5Util {
    public static String getUrlMd5(String url) {
       int index = url.lastIndexOf("md5=");
       if (index < 0) {
           return "";
       }
       return url.substring(index + 4);
    }

    public static String getFileMD5(File file) {
        return FileUtils.getFileMD5ToString(file);
    }
}
