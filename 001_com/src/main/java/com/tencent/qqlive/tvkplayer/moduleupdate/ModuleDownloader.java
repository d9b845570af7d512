/*
 * Downloads a URL synchronously into a file by wrapping a FileOutputStream in FileWriteCallback,
 * and closes the stream in finally even when the HTTP call throws.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Module下载类
 *
 */

public final class ModuleDownloader {
    public static void downloadToFile(String url, File dest, int timeoutMs)
            throws Exception {
        // Opening the stream creates dest or truncates it before any data arrives.
        FileOutputStream stream =  new FileOutputStream(dest);
        try {
            TVKHttpManager.getInstance().httpGetCommonSync(
                    url,null, timeoutMs, new FileWriteCallback(stream));
        } finally {
            stream.close();
        }
    }
}
