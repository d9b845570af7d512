/*
 * Stores and reads a device ID string in an image addressed by a content Uri. Saving first copies
 * a bundled JPEG asset into app-private storage, sets its EXIF Make tag to the ID and streams the
 * whole file to the Uri; if that fails, the ID is written to the Uri as plain text instead.
 * Reading mirrors this: the EXIF Make tag is tried first and, when empty, the first text line of
 * the Uri's content is used. The public methods are static synchronized, so two calls into them
 * never run at once and the shared local image copy is not edited concurrently.
 */
package com.tencent.ktsdk.common.deviceid;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class TvIdUtils {

    /**
     * Set by the first getIconFile call in the process; after that a leftover local image is no
     * longer deleted, so each process starts from one fresh copy of the asset.
     */
    private static boolean iconPrepared = false;

    /**
     * 从图片文件Exif信息中读入设备ID信息
     * 与读取文件内容间能二选一
     *
     * @return 获取到的id数据
     */
    public static synchronized String getIdFromImage(ContentResolver resolver, Uri uri) {
        // EXIF is tried first, matching the write order; a null or empty Make tag falls through to
        // the text read.
        String ret = readIdFromExif(resolver, uri);

        if (TextUtils.isEmpty(ret)) {
            // Errors or bad arguments give an empty string, but content with no line at all gives
            // null.
            ret = readIdFromFileContent(resolver, uri);
        }

        return ret;
    }

    /**
     * 向图片文件Exif信息中写入设备ID信息
     * 与写入文件内容间能二选一
     *
     * @param uri 相关ID的uri地址
     * @return 是否成功
     */
    public static synchronized boolean saveIdToImage(ContentResolver resolver, Uri uri, @NonNull String idInfo) {
        // False for a null resolver or Uri, an empty ID, or any exception while building or
        // copying the image; only then is the text form written to the same Uri.
        boolean ret = writeIdToExif(resolver, uri, idInfo);

        if (!ret) {
            ret = writeIdToFileContent(resolver, uri, idInfo);
        }

        return ret;
    }

    /**
     * 获取对应的存储图片
     * @return 存储图片文件
     */
    private static File getIconFile() {
        String iconPath = UniSDKShell.getContext().getFilesDir().getAbsolutePath() + "/tvid_pic/tvid_video_icon.jpg";
        File file = new File(iconPath);

        // Only the first call per process deletes an existing copy, so writeIdToExif recopies the
        // asset once and later calls reuse that file.
        if (!iconPrepared) {
            if (file.exists()) {
                file.delete();
            }

            iconPrepared = true;
        }

        return file;
    }

    /**
     * @brief 从图片文件Exif信息中读入设备ID信息
     *
     * @param resolver 获取Provider里面数据资源的解析
     * @param uri      相关ID的uri地址
     * @return 获取到的id据数
     */
    private static String readIdFromExif(ContentResolver resolver, Uri uri) {
        String ret = "";
        AssetFileDescriptor afd = null;

        // A null resolver or Uri skips all work and yields an empty string.
        if (null != resolver && null != uri) {
            try {
                afd = resolver.openAssetFileDescriptor(uri, "r");

                if (null != afd) {
                    ExifInterface exif = new ExifInterface(afd.getFileDescriptor());

                    // Make is the tag writeIdToExif fills; getAttribute gives null when the image
                    // has none.
                    ret = exif.getAttribute(ExifInterface.TAG_MAKE);
                }

                CommonLog.info("TvIdUtils", "### getIdInfoFromImageFileExtraInfo: " + ret);
            } catch (Exception e) {
                CommonLog.error("TvIdUtils", "### getIdInfoFromImageExtraInfo ex: " + e.toString());
                // Any failure, including content that is not a readable image, resets the result
                // to empty so getIdFromImage falls back to the text read.
                ret = "";
            } finally {
                if (null != afd) {
                    try {
                        afd.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return ret;
    }

    /**
     * @brief 从图片第一行中读入设备ID信息
     *
     * @param resolver 获取Provider里面数据资源的解析
     * @param uri      相关ID的uri地址
     * @return 获取到的id据数
     */
    private static String readIdFromFileContent(ContentResolver resolver, Uri uri) {
        String ret = "";
        InputStream inputStream = null;
        BufferedReader reader = null;
        AssetFileDescriptor afd = null;

        if (null != resolver && null != uri) {
            try {
                afd = resolver.openAssetFileDescriptor(uri, "r");

                if (null != afd) {
                    inputStream = afd.createInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    // Only the first line is taken, matching writeIdToFileContent, which writes
                    // the ID with no line terminator.
                    ret = reader.readLine();
                }

                CommonLog.info("TvIdUtils", "### getIdInfoFromImageFileContent: " + ret);
            } catch (Exception e) {
                CommonLog.error("TvIdUtils", "### getIdInfoFromImageFileContent ex: " + e.toString());
                ret = "";
            } finally {
                // Each stream is closed separately with errors ignored, so a close failure never
                // discards a value already read.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {

                    }
                }

                if (null != reader) {
                    try {
                        reader.close();
                    } catch (Exception e) {

                    }
                }

                if (null != afd) {
                    try {
                        afd.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return ret;
    }

    /**
     * @brief 向图片文件Exif信息中写入设备ID信息
     *
     * @param resolver 获取Provider里面数据资源的解析
     * @param uri      相关ID的uri地址
     * @return 是否成功
     */
    private static boolean writeIdToExif(ContentResolver resolver, Uri uri, @NonNull String idInfo) {
        boolean ret = false;
        File iconFile = null;
        FileOutputStream fileOutStream = null;
        FileInputStream fileInStream = null;
        OutputStream outStream = null;
        InputStream inStream = null;

        // An empty ID is rejected here and again in writeIdToFileContent, so saveIdToImage returns
        // false for it.
        if (null != resolver && null != uri && !TextUtils.isEmpty(idInfo)) {
            try {
                iconFile = getIconFile();

                // The asset is copied only when no local file exists; getIconFile has already
                // removed a stale copy on its first call in this process.
                if (!iconFile.exists()) {
                    File parentDir = iconFile.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    iconFile.createNewFile();

                    inStream = UniSDKShell.getContext().getAssets().open("tvid_video_icon.jpg");
                    fileOutStream = new FileOutputStream(iconFile);

                    int byteRead = 0;
                    byte[] buffer = new byte[1024];

                    // Chunks of up to 1024 bytes are copied until read returns -1 at end of
                    // stream.
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        fileOutStream.write(buffer, 0, byteRead);
                    }

                    fileOutStream.flush();
                }

                // The tag is edited on the local file path, then the whole edited image, not just
                // the tag, is copied to the Uri.
                ExifInterface exif = new ExifInterface(iconFile.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_MAKE, idInfo);
                exif.saveAttributes();

                CommonLog.info("TvIdUtils", "### saveIdInfoToImageFileExtraInfo saveAttributes");

                fileInStream = new FileInputStream(iconFile);
                // If copying fails partway, ret stays false and saveIdToImage writes the text form
                // to the same Uri next.
                outStream = resolver.openOutputStream(uri);

                int byteRead = 0;
                byte[] buffer = new byte[1024];

                while ((byteRead = fileInStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, byteRead);
                }

                outStream.flush();

                ret = true;
                CommonLog.info("TvIdUtils", "### saveIdInfoToImageFileExtraInfo success");
            } catch (Exception e) {
                CommonLog.error("TvIdUtils", "### saveIdInfoToImageFileExtraInfo ex:" + e.toString());
                e.printStackTrace();
            } finally {
                if (null != outStream) {
                    try {
                        outStream.close();
                    } catch (Exception e) {

                    }
                }

                if (null != fileInStream) {
                    try {
                        fileInStream.close();
                    } catch (Exception e) {

                    }
                }

                if (null != fileOutStream) {
                    try {
                        fileOutStream.close();
                    } catch (Exception e) {

                    }
                }

                if (null != inStream) {
                    try {
                        inStream.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return ret;
    }

    /**
     * @brief 向图片第一行中写入设备ID信息
     *
     * @param resolver 获取Provider里面数据资源的解析
     * @param uri      相关ID的uri地址
     * @return 是否成功
     */
    private static boolean writeIdToFileContent(ContentResolver resolver, Uri uri, @NonNull String idInfo) {
        boolean ret = false;
        OutputStream stream = null;
        BufferedWriter writer = null;

        // Same argument checks as writeIdToExif; the ID goes out as raw text in the default
        // charset with no line terminator.
        if (null != resolver && null != uri && !TextUtils.isEmpty(idInfo)) {
            try {
                stream = resolver.openOutputStream(uri);
                writer = new BufferedWriter(new OutputStreamWriter(stream));

                writer.write(idInfo);
                writer.flush();

                ret = true;
                CommonLog.info("TvIdUtils", "### saveIdInfoToImageFileContent success");
            } catch (Exception e) {
                CommonLog.error("TvIdUtils", "### saveIdInfoToImageFileContent ex:" + e.toString());
            } finally {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (Exception e) {

                    }
                }

                if (null != writer) {
                    try {
                        writer.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return ret;
    }

}
