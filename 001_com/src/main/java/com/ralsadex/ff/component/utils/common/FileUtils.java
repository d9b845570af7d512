/*
 * Deletes files and folders recursively, depth first, and wraps the MD5-of-file helpers, which
 * hand straight on to EncryptUtils.
 */
package com.ralsadex.ff.component.utils.common;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean delete(String filePath) {
        return filePath != null && delete(new File(filePath));
    }

    /** Deletes a file, or a folder with all that it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        // A path that no longer exists counts as deleted.
        if (!file.exists()) {
            return true;
        }
        // listFiles returns null on an I/O error; then only the folder itself is deleted, which
        // fails while it still has entries.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // The walk stops at the first child it cannot delete, so later siblings and the
                // folder itself stay.
                if (!delete(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    public static String getFileMD5ToString(String filePath) {
        return EncryptUtils.encryptMD5File2String(filePath);
    }

    public static String getFileMD5ToString(File file) {
        return EncryptUtils.encryptMD5File2String(file);
    }
}
