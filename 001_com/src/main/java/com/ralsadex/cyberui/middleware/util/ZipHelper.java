/*
 * Static helpers over java.util.zip. UnZipFolder extracts an archive into a folder, refuses
 * entries that resolve outside it, and then creates the okFile marker. ZipFolder packs a file or
 * folder tree recursively through ZipFiles, and the remaining methods list entry names or return a
 * stream for one entry. zipFiles is static state that UnZipFolder fills with the entry names of
 * its latest run, so callers read it after that call returns. Extraction and zipping copy data
 * through fixed buffers, so memory use does not grow with entry size.
 */
package com.ralsadex.cyberui.middleware.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
    /**
     * Filled in archive order by UnZipFolder, including directory entries such as "res/"; the list
     * is not synchronized.
     */
    public static List<String> zipFiles = new ArrayList<>();

    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        // Opened before the try, so a missing zip path throws FileNotFoundException with nothing
        // to close.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
        ZipEntry zipEntry;
        String szName = "";
        // Cleared before any entry is read, so a failed extraction leaves only the names read up
        // to the failure.
        zipFiles.clear();
        File file = new File(outPathString);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Entries are handled in stored order, and a file entry may come before any directory
        // entry for its folder, which is why the file branch creates parent folders too.
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            zipFiles.add(szName);
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名

                szName = szName.substring(0, szName.length() - 1);
                // The trailing '/' of a directory name was stripped above, so "img/" becomes
                // outPathString + separator + "img".
                File folder = new File(outPathString + File.separator + szName);
                // The canonical-path check runs before mkdirs, so a name such as "../x/" throws
                // IOException before any folder is created outside the output folder.
                checkInsideFolder(file, folder, zipEntry.getName());
                folder.mkdirs();
            } else {
                File resultFile = new File(outPathString + File.separator + szName);
                checkInsideFolder(file, resultFile, zipEntry.getName());
                // A file already at the target path is deleted and recreated, so extracting over
                // an earlier run replaces its files.
                if (resultFile.exists()) {
                    FileUtils.deleteFile(resultFile);
                }
                File folder = resultFile.getParentFile();
                // Creates missing parent folders because an archive need not contain directory
                // entries for them.
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
                resultFile.createNewFile();
                FileOutputStream out = new FileOutputStream(resultFile);
                try {
                int len;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, not of the archive, so each
                // pass of this loop copies exactly one entry.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    // Closing per entry releases the file handle even if a read throws mid-entry;
                    // that exception still ends the whole extraction.
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
        //create the unzipOK marker file to signal that unzipping finished
        File okfile = new File(outPathString + File.separator + okFile);
        if (!okfile.exists()) {
            okfile.createNewFile();
            Log.d("UnZip_zbo","createNewFile okfile === " + okfile.getAbsolutePath());
        }
    }


    /**
     * File name of the completion marker that UnZipFolder writes into the output folder.
     */
    public static String okFile = "unzipOK.txt";

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, before they are
     * compared. The separator is appended to the base so that a sibling such as /data/out2 does
     * not pass as inside /data/out. Example: with base /data/out, the entry "../etc/a" resolves to
     * /data/etc/a, fails the prefix test and throws.
     */
    private static void checkInsideFolder(File baseDir, File target, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
    }

    /**
     * Entry names are relative to the source's parent folder, so zipping /sdcard/cache produces
     * entries under "cache". Exceptions are printed and not rethrown, so the method returns
     * normally even when zipping stopped part way.
     */
    public static void ZipFolder(String srcFileString, String zipFileString)
            throws Exception {
        //创建ZIP
        ZipOutputStream outZip = null;
        FileOutputStream out = null;
        //创建文件
        try {
            out = new FileOutputStream(zipFileString);
            outZip = new ZipOutputStream(out);
            File file = new File(srcFileString);
            //压缩文件和文件夹
            ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
            // finish writes the archive's central directory, without which the zip could not be
            // read back.
            outZip.finish();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //完成和关闭
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outZip != null) {
                try {
                    outZip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recurses depth-first. folderString stays the fixed base, and fileString grows by one path
     * segment per level, so each entry name is the path below that base. Example: base "/sdcard/"
     * and name "cache" with a child "a.txt" yield the entry "cache/a.txt" where the separator is
     * '/'.
     */
    private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)
            throws Exception {
        //if zip outputStream null,return
        if (zipOutputSteam == null) {
            return;
        }
        //folder
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            //Zip
            ZipEntry zipEntry = new ZipEntry(fileString);
            //Read
            FileInputStream inputStream = new FileInputStream(file);
            try {
            //Write
            zipOutputSteam.putNextEntry(zipEntry);
            //buffer
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            //close
            zipOutputSteam.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {

            //get folder filename
            String fileList[] = file.list();
            //empty folder
            if (fileList.length <= 0) {
                // An empty folder would otherwise leave no trace in the archive, so it gets an
                // entry whose name ends with the separator, which marks it as a directory.
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                //do zip
                ZipFiles(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
            }
        }
    }

    /**
     * upZipFile
     *
     * @param zipFile
     * @return 压缩文件列表
     * @throws IOException
     */
    public static ArrayList<String> upZipFiles(String zipFile) throws IOException {
        // Reads the entry names from the archive's central directory without extracting anything.
        // Any exception is printed, and the names collected up to that point are returned,
        // possibly none.
        ArrayList<String> files = new ArrayList<String>();
        ZipFile zipStream = null;
        try {
            //获得ZIP文件
            zipStream = new ZipFile(zipFile);
            ZipEntry mZipEntry;
            String szName;
            Enumeration<?> zipEnum = zipStream.entries();
            Log.v("UpZip   ", "zipEnum ===" + zipEnum);
            while (zipEnum.hasMoreElements()) {
                mZipEntry = (ZipEntry) zipEnum.nextElement();
                //getFileName
                szName = mZipEntry.getName();
                Log.d("upZipFile", "zipFileName === " + szName);
                files.add(szName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != zipStream) {
                try {
                    zipStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return files;
    }


    /**
     * Reads the stream sequentially to collect every entry name. It then closes the
     * ZipInputStream, which also closes the caller's stream.
     */
    public static ArrayList<String> upZipInputStream(InputStream inputStream) throws IOException {
        Log.d("upZipInputStream", "  starttime" + System.currentTimeMillis());
        ArrayList<String> files = new ArrayList<String>();
        ZipEntry mZipEntry;
        String szName;
        ZipInputStream mZipInputStream = null;
        mZipInputStream = new ZipInputStream(inputStream);
        mZipEntry = mZipInputStream.getNextEntry();
        while (mZipEntry != null) {
            szName = mZipEntry.getName();
            Log.d("upZipInputStream", "zipFileName === " + szName);
            files.add(szName);
            mZipEntry = mZipInputStream.getNextEntry();
        }
        mZipInputStream.close();
        Log.d("upZipInputStream", "  overtime" + System.currentTimeMillis());
        return files;
    }

    /**
     * 将ZIP指定的文件作为文件流返回
     * ZipHelper.UpZip(zip,"test.txt");
     *
     * @param zipFile
     * @return 返回upZip文件流
     * @throws Exception
     */
    public static InputStream UpZip(ZipFile zipFile, String upfileName) throws Exception {
        ZipEntry mZipEntry = null;
        mZipEntry = zipFile.getEntry(upfileName);
        // The returned stream reads one named entry through zipFile, so zipFile must stay open
        // while the stream is in use.
        return zipFile.getInputStream(mZipEntry);
    }


    /**
     * upzipfile
     *
     * @param inputStream
     * @return 返回upZip文件流
     * @throws IOException
     */
    public static InputStream upZipFileInputStream(InputStream inputStream, String upfileName) throws IOException {
        Log.d("upZipFileInputStream", "  starttime" + System.currentTimeMillis());
        ZipEntry mZipEntry;
        String szName;
        ZipInputStream mZipInputStream = null;
        // Scans entries in order. On an exact name match, for example "dir/a.txt" but not "a.txt",
        // it returns the ZipInputStream itself, positioned at that entry's data, so reading it
        // yields that entry's bytes until -1. If nothing matches, null is returned after every
        // entry has been passed.
        mZipInputStream = new ZipInputStream(inputStream);
        mZipEntry = mZipInputStream.getNextEntry();
        while (mZipEntry != null) {
            szName = mZipEntry.getName();
            Log.d("upZipFileInputStream", "zipFileName === " + szName);
            if (szName.equals(upfileName)) {
                Log.d("upZipFileInputStream", "  overtime" + System.currentTimeMillis());
                return mZipInputStream;
            }
            mZipEntry = mZipInputStream.getNextEntry();
        }
        return null;
    }


}
