/*
 * Dumps the device's current logcat output into a LogQueue and later writes the queued lines to a
 * file. readLogcat fills the queue, which keeps only the newest lines within its capacity, and
 * saveLogs drains it oldest first, so the queue is empty after saving.
 */
package com.tencent.ktsdk.common.logupload.collect;

import com.tencent.ktsdk.common.log.CommonLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatProxy {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static LogQueue readLogcat(LogQueue ret) {

        try {
            List<String> commandList = new ArrayList<String>();

            commandList.add("logcat");
            //output contains date time process thread
            commandList.add("-v");
            commandList.add("threadtime");
            //Dumps the log to the screen and exits
            commandList.add("-d");

            // With -d the process exits after dumping, so readLine reaches null and the loop ends
            // instead of blocking.
            Process process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // The queue drops over-long lines and evicts the oldest ones, so only the tail
                    // of a large log survives.
                    ret.addLine(line);
                }
            } finally {
                process.destroy();
                bufferedReader.close();
            }
        } catch (IOException e) {
            // An exec or read failure is only logged; the queue is returned with whatever lines
            // were added before it.
            CommonLog.error("LogcatProxy", e.toString());
        }

        return ret;
    }

    public static void saveLogs(LogQueue logQueue, String savePath) {
        File saveFile = new File(savePath);
        BufferedWriter writer = null;
        try {
            // Create the file if it doesn't exist.
            if (!saveFile.exists()) {
                File parentDir = saveFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                saveFile.createNewFile();
            }
            // Create a writer.
            writer = new BufferedWriter(new FileWriter(saveFile));
            CommonLog.info("LogcatProxy", "logQueue.getSize()=" + logQueue.getTotalLength() + ", logQueue.getCount()=" + logQueue.getLineCount());
            String line = null;
            // Lines come out in the order logcat produced them, each followed by the platform line
            // separator.
            while ((line = logQueue.removeOldest()) != null) {
                writer.write(line);
                writer.write(LINE_SEPARATOR);
            }
            writer.flush();
        } catch (IOException e) {
            // The exception is only printed; lines already removed from the queue are lost.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
