/*
 * Runs shell commands through Runtime.exec and reports only whether the process could be started:
 * 0 when it started, -1 when exec or closing its streams threw. The code does not wait for the
 * exit code. It closes the process's standard streams right away, so no output is read.
 */
package com.ralsadex.mlbase.ext.util;

import com.ralsadex.cyberui.middleware.util.Logger;

import java.io.IOException;

/**
 * The type Shell util.
 *
 */
public class ShellUtil {
    private static final String TAG = "ShellUtil";

    public static int exec(String command) {
        int status = -1;
        try {
            closeStreams(Runtime.getRuntime().exec(command));
            status = 0;
            Logger.i(TAG, "runtime.getRuntime.exec=" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static int chmod(String path) {
        // Passing an argument array delivers the path to chmod as a single argument, even when the
        // path contains spaces.
        String[] cmd = {"chmod", "777", path};
        return exec(cmd);
    }

    public static int deleteFile(String path) {
        String[] cmd = {"rm", path};
        return exec(cmd);
    }

    private static int exec(String[] cmdarray) {
        int status = -1;
        try {
            closeStreams(Runtime.getRuntime().exec(cmdarray));
            status = 0;
            Logger.i(TAG, "runtime.getRuntime.exec=" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    private static void closeStreams(Process process) throws IOException {
        process.getOutputStream().close();
        process.getInputStream().close();
        process.getErrorStream().close();
    }

}
