/*
 * Writes the given plugin info as UTF-8 to split_info.json inside a "plugin" folder under the
 * app's files directory, replacing any earlier file. It returns the file's absolute path.
 */
package com.ralsadex.plugin.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 插件模块的文件读写
 */
public class FileUtils {
    private static final String TAG = "plugin.FileUtils";

    /**
     * 把插件更新信息写到 files/plugin/split_info.json，返回文件路径，失败返回null
     */
    public static String writePluginInfo(Context context, String pluginInfo) {
        File dir = new File(context.getFilesDir(), "plugin");
        File file = new File(dir, "split_info.json");
        // An existing folder is reused; a folder that can't be made gives null before any write.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pluginInfo.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "writePluginInfo: " + e);
            return null;
        }
    }
}
