/*
 * Stores a string in a file and reads its first line back, holding an operating-system file lock
 * during each so that processes using these methods do not read a half-written value. The writer
 * takes an exclusive lock and the reader a shared one, each trying three times 100 ms apart before
 * giving up. Neither method throws: failures are logged, and the write is skipped or the read
 * yields an empty string.
 */
package com.tencent.ktsdk.common.common;

import com.tencent.ktsdk.common.log.CommonLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class LockedFileUtils {

    /**
     * Replaces the file's whole content with data, creating missing parent directories; no line
     * terminator is added.
     */
    public static void writeLineStringToFile(File file, String data) {
        FileLock fileLock = null;
        FileChannel fileChannel = null;
        BufferedWriter bw = null;
        FileOutputStream fos;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new IOException("File '" + file + "' exists but is a directory");
                }
                if (!file.canWrite()) {
                    throw new IOException("File '" + file + "' cannot be written to");
                }
            } else {
                File parent = file.getParentFile();
                if (parent != null) {
                    // mkdirs returns false when the directory already exists, so the isDirectory
                    // check separates that case from a real failure.
                    if (!parent.mkdirs() && !parent.isDirectory()) {
                        throw new IOException("Directory '" + parent + "' could not be created");
                    }
                }
            }
            // Append mode keeps the file from being emptied before the lock is held; the content
            // is cleared by truncate only after the exclusive lock is taken, so a reader holding a
            // shared lock does not see it emptied.
            fos = new FileOutputStream(file, true);
            fileChannel = fos.getChannel();

            for (int i = 0; i < 3; i++) {
                // tryLock returns null when another process holds an overlapping lock, while an
                // overlapping lock in this JVM throws OverlappingFileLockException, which lands in
                // the catch below.
                fileLock = fileChannel.tryLock();
                if (fileLock == null) {
                    Thread.sleep(100);
                } else {
                    break;
                }
            }

            if (fileLock != null) {
                fileChannel.truncate(0);
                bw = new BufferedWriter(new OutputStreamWriter(fos));
                bw.write(data);
            } else {
                throw new IOException("File '" + file + "' cannot get lock.");
            }
        } catch (Exception ex) {
            CommonLog.error("CommonFileUtils", "### writeLineStringToFileWithProcessLock ex:" + ex.toString());
        } finally {
            // Closing the writer flushes the buffered data, and doing it before the lock is
            // released means the whole string is written before another process can lock the file.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ex) {
                    CommonLog.error("CommonFileUtils", "### writeLineStringToFileWithProcessLock bw.close ex:" + ex.toString());
                }
            }
            // Closing the writer also closes the stream and its channel, which invalidates the
            // lock, so isValid keeps release from running on a dead lock.
            if (fileLock != null && fileLock.isValid()) {
                try {
                    fileLock.release();
                } catch (IOException ex) {
                    CommonLog.error("CommonFileUtils", "### writeLineStringToFileWithProcessLock lock.release ex:" + ex.toString());
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException ex) {
                    CommonLog.error("CommonFileUtils", "### writeLineStringToFileWithProcessLock channel.close ex:" + ex.toString());
                }
            }

        }
    }

    /**
     * Returns the text up to the first line terminator, or an empty string when the file is
     * missing, unreadable, empty or cannot be locked.
     */
    public static String readLineStringFromFile(File file) {
        FileInputStream fileInputStream;
        FileLock fileLock = null;
        FileChannel fileChannel = null;
        String result = "";
        BufferedReader br = null;

        try {
            if (!file.exists()) {
                throw new FileNotFoundException("File '" + file + "' does not exist");
            }
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (!file.canRead()) {
                throw new IOException("File '" + file + "' cannot be read");
            }
            fileInputStream = new FileInputStream(file);
            fileChannel = fileInputStream.getChannel();

            for (int i = 0; i < 3; i++) {
                // A shared lock over the whole file lets readers proceed together while a writer's
                // exclusive lock is held off; shared locks need a readable channel, which this
                // input stream provides.
                fileLock = fileChannel.tryLock(0, Long.MAX_VALUE, true);
                if (fileLock == null) {
                    Thread.sleep(100);
                } else {
                    break;
                }
            }

            if (fileLock != null) {
                br = new BufferedReader(new InputStreamReader(fileInputStream));
                result = br.readLine();
            } else {
                throw new IOException("File '" + file + "' cannot get lock.");
            }
        } catch (Exception ex) {
            CommonLog.error("CommonFileUtils", "### readLineStringFromFileWithProcessLock ex:" + ex.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    CommonLog.error("CommonFileUtils", "### readLineStringFromFileWithProcessLock br.close ex:" + ex.toString());
                }
            }

            if (fileLock != null && fileLock.isValid()) {
                try {
                    fileLock.release();
                } catch (IOException ex) {
                    CommonLog.error("CommonFileUtils", "### readLineStringFromFileWithProcessLock lock.release ex:" + ex.toString());
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException ex) {
                    CommonLog.error("CommonFileUtils", "### readLineStringFromFileWithProcessLock channel.close ex:" + ex.toString());
                }
            }

        }
        // readLine gives null for an empty file, which is turned into an empty string.
        return result == null ? "" : result;
    }

}
