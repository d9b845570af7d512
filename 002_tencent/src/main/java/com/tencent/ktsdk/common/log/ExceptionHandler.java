/*
 * Writes a crash report file for each uncaught exception and then passes the exception to whatever
 * handler was the process default when this class loaded. Each report holds app and device
 * details, the stack trace and the tail of a logcat dump, and it is named by timestamp in the log
 * directory. The constructor keeps that directory and the tag in static fields shared by every
 * instance. Both construction and each crash queue a background sweep of old reports. The class
 * does not register itself as a handler.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static String tag = "ExceptionHandler";
    private final static String lineSeparator = System.getProperty("line.separator");
    /**
     * Starts as the system root directory until a constructor replaces it; because it is static,
     * the last instance built decides where every report and sweep goes.
     */
    private static String logDir = Environment.getRootDirectory().getAbsolutePath();
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINESE);

    /**
     * Captured at class initialization, before any instance exists, and every crash is forwarded
     * to it after the report is written.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private String versionName;
    private String packageName;
    private String phoneModel;
    private String sdkVersion;
    private int versionCode;

    public ExceptionHandler(Context context, final String logDir, final String tag) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // If this throws, the catch leaves the info fields null and versionCode 0, keeps the
            // old static directory and tag, and queues no cleanup.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = context.getPackageName();
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
            phoneModel = Build.MODEL;
            sdkVersion = Build.VERSION.SDK;
            ExceptionHandler.tag = tag;
            ExceptionHandler.logDir = logDir;

            ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    deleteOldLogs();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            CommonLog.logThrowableWithMessage(ExceptionHandler.tag, "Exception ", e);
        }
    }

    /**
     * Keeps at most the ten newest files in logDir and also deletes any file older than five days.
     * Files are sorted oldest first; index i is deleted while files.length - i > 10, so with 13
     * files indexes 0 to 2 go. Each remaining file older than 5*24*3600*1000 = 432,000,000 ms,
     * which fits in an int, is then removed.
     */
    private void deleteOldLogs() {
        File dir = new File(logDir);
        try {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                long currentMills = System.currentTimeMillis();
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1) {
                        return compareByLastModified((File) o, (File) o1);
                    }

                    public int compareByLastModified(File fileA, File fileB) {
                        // Returns the sign instead of casting the long difference, which could
                        // overflow an int.
                        long diff = fileA.lastModified() - fileB.lastModified();
                        if (diff > 0) {
                            return 1;
                        } else if (diff < 0) {
                            return -1;
                        }
                        return 0;
                    }
                });
                for (int i = 0; i < files.length; ++i) {
                    File file = files[i];
                    // 最多保留最新十个日志文件
                    if (files.length - i > 10) {
                        file.delete();
                    } else if ((currentMills - files[i].lastModified()) > 5 * 24 * 3600 * 1000) {
                        //超过5天的都可以删除了
                        file.delete();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonLog.logThrowableWithMessage(tag, "Exception ", e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);

        BufferedWriter bw = null;
        try {
            File path = new File(logDir);
            // Creates the report directory when it is missing; a failure there shows up when the
            // file is created and is handled by the catch.
            if (!path.isDirectory() && !path.exists()) {
                path.mkdirs();
            }

            Time t = new Time();
            t.setToNow();
            String timeStr = t.format("%Y-%m-%d %H:%M:%S");
            String fileName = fileNameFormat.format(new Date(System.currentTimeMillis()));

            // One file per crash, named to the second, such as <logDir>/yyyyMMdd-HHmmss.txt.
            File exceptionLogFile = new File(logDir + "/" + fileName + ".txt");
            exceptionLogFile.createNewFile();

            bw = new BufferedWriter(new FileWriter(exceptionLogFile));
            bw.write("\t\r\n==================LOG=================\t\r\n");
            bw.write("APP_NAME:" + packageName + "|APP_VERSION:" + versionName + "|" + versionCode + "\t\r\n");
            bw.write("PHONE_MODEL:" + phoneModel + "\t\r\n");
            bw.write("ANDROID_SDK:" + sdkVersion + "\t\r\n");
            bw.write(timeStr + "\t\r\n");
            bw.write(stringWriter.toString());
            bw.write("\t\r\n--------------------------------------\t\r\n");
            // The header and trace are flushed before logcat is read, so they are on disk even if
            // that step fails.
            bw.flush();

            StringBuilder sb = readLogcat();
            // Keeps only the last 200000 characters: a 250000-character dump gives length 50000,
            // so the first 50000 are deleted, and shorter dumps stay whole.
            int delLength = 200000;
            int length = sb.length() - delLength;
            if (length > 0) {
                sb.delete(0, length);
            }
            bw.write(sb.toString());
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
            CommonLog.logThrowable(tag, e);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Queued in finally so that a sweep is scheduled even when writing failed, and it runs
            // on the shared background pool.
            ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    deleteOldLogs();
                }
            });
        }
        // Forwarded only after the report is closed, passing the same thread and throwable.
        defaultHandler.uncaughtException(thread, ex);

    }

    /**
     * Runs logcat -d, which prints the current buffer and exits, and joins every line with the
     * platform line separator. The reader is closed and the process destroyed even when reading
     * fails. An IOException is logged, and whatever was read up to that point is returned.
     */
    public StringBuilder readLogcat() {
        StringBuilder log = new StringBuilder();
        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    log.append(line);
                    log.append(lineSeparator);
                }
            } finally {
                try {
                    bufferedReader.close();
                } finally {
                    process.destroy();
                }
            }
        } catch (IOException exp) {
            CommonLog.error(tag, exp.toString());
        }
        return log;
    }
}
