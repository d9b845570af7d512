/*
 * Saves a PNG of an activity's window. The decor view's drawing cache is read on the caller's
 * thread, then cropping and file writing run on the common background executor. Before each save,
 * one entry is deleted if the screenshot folder already holds five or more, so a folder of
 * captures stays at five.
 */
package com.tencent.ktsdk.vipcharge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ktsdk.common.log.AppFilePaths;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenCapUtils {
    public static void captureScreen(final Activity activity) {
        // The cache bitmap and the visible frame's top are read here and captured for the
        // background task. The rows above that top are cut from the image.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        final Bitmap screenshot = view.getDrawingCache();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        final int top = rect.top;
        if (screenshot == null) {
            CommonLog.error("ScreenCapUtils", "view.getDrawingCache()'s bitmap is null");
        } else {
            ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // Crops from y = top down to the display height, at full display width. A 1920
                    // x 1080 display with top 40 gives a 1920 x 1040 image. A crop beyond the
                    // cached bitmap throws, is caught, and ends the task with a log.
                    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                    int height = activity.getWindowManager().getDefaultDisplay().getHeight();
                    Bitmap bitmap = null;
                    try {
                        bitmap = Bitmap.createBitmap(screenshot, 0, top, width, height - top);
                    } catch (Throwable t) {
                        bitmap = null;
                    }
                    if (bitmap == null) {
                        CommonLog.error("ScreenCapUtils", "bitmap is null.");
                        return;
                    }
                    String fileDir = AppFilePaths.getScreenCapDir(activity);
                    try {
                        File screenCapFile = new File(fileDir);
                        if (!screenCapFile.exists()) {
                            screenCapFile.mkdir();
                        } else {
                            File[] files = screenCapFile.listFiles();
                            // Directories sort first, then files by name, and only the first entry
                            // is deleted. Names are "unisdk_" plus epoch millis, so equal-length
                            // names sort by time and, with files only, the oldest capture goes.
                            if (files != null && files.length >= 5) {
                                List<File> fileList = Arrays.asList(files);
                                Collections.sort(fileList, new Comparator<File>() {
                                    @Override
                                    public int compare(File lhs, File rhs) {
                                        return compareFiles(lhs, rhs);
                                    }

                                    public int compareFiles(File lhs, File rhs) {
                                        if (lhs.isDirectory() && rhs.isFile()) {
                                            return -1;
                                        } else if (lhs.isFile() && rhs.isDirectory()) {
                                            return 1;
                                        } else {
                                            return lhs.getName().compareTo(rhs.getName());
                                        }
                                    }

                                });
                                if (fileList.get(0).exists()) {
                                    fileList.get(0).delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        CommonLog.error("ScreenCapUtils", "fileDir: " + fileDir + ", exception: " + e.toString());
                    }
                    String fileName = fileDir + "/unisdk_" + System.currentTimeMillis() + ".png";
                    try {
                        FileOutputStream os = new FileOutputStream(fileName);
                        if (os != null) {
                            try {
                                // PNG is lossless, so the quality value 90 has no effect. The
                                // stream closes in finally even if compress or flush throws, and
                                // any failure, such as a missing folder, is only logged.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                                os.flush();
                            } finally {
                                os.close();
                            }
                        }
                    } catch (Exception e) {
                        CommonLog.error("ScreenCapUtils", "fileName: " + fileName + ", exception: " + e.toString());
                    }
                }
            });
        }
    }

}
