package com.ralsadex.ff.component.animer.immersive;

import java.io.File;

/** The immersive animations' disk cache: its size, and clearing it. */
final class FileUtil {

    private FileUtil() {
    }

    /** Bytes held by the folder and all its subfolders. */
    static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /** Deletes what the folder holds, and the folder itself too when {@code deleteThisPath}. */
    static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] files = file.isDirectory() ? file.listFiles() : null;
        if (files != null) {
            for (File f : files) {
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }
}
