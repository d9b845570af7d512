/*
 * Keeps a small queue of initialization report records in the app's SharedPreferences, so they
 * persist until something reads them. Each record is stored as "timestamp_stage-result-code-flag",
 * and records are joined with "|" under one key. saveInitReportInfo appends to the tail and
 * getInitReportInfo takes from the head, so records come out in the order they were saved. Both
 * methods hold the same lock on the singleton, so an append and a take cannot interleave their
 * read-modify-write of the stored string within the process.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;

public class InitReportStore {

    /**
     * Created lazily by getInstance; volatile so a thread that passes the unsynchronized null test
     * sees a fully constructed object.
     */
    private static volatile InitReportStore instance = null;
    /**
     * Guards the read-modify-write of the stored string in both save and get; it belongs to the
     * instance, which is enough because getInstance only ever creates one.
     */
    private final byte[] lock = new byte[0];

    private InitReportStore() {

    }

    static public InitReportStore getInstance() {
        if (instance == null) {
            synchronized (InitReportStore.class) {
                if (instance == null) {
                    instance = new InitReportStore();
                }
            }
        }

        return instance;
    }

    /**
     * Plain holder whose fields default to 0; toString gives the same layout that
     * saveInitReportInfo writes, e.g. timestamp 100, stage 1, result 0, code 2, flag 0 gives
     * "100_1-0-2-0".
     */
    public static class InitReportInfo {
        public int stage = 0;
        public int result = 0;
        public int code = 0;
        public int flag = 0;
        public long timestamp = 0;

        @Override
        public String toString() {
            return timestamp + "_" + stage + "-" + result + "-" + code + "-" + flag;
        }
    }

    /**
     * A null argument is ignored. At most five records are kept: the stored string is split on
     * "|", and a record is appended only while fewer than five are present. With "a|b|c|d" stored,
     * the next save appends a fifth; a sixth save is logged and dropped until a read frees a slot.
     */
    public void saveInitReportInfo(InitReportInfo initReportInfo) {

        if (null == initReportInfo) {
            return;
        }

        synchronized(lock) {
            try {
                String reportInfo = String.format("%d_%d-%d-%d-%d",
                        initReportInfo.timestamp, initReportInfo.stage,
                        initReportInfo.result, initReportInfo.code, initReportInfo.flag);

                Log.i("InitReport", "### setInitReportInfo reportInfo:" + reportInfo);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a following read in this process already sees the new value.
                SharedPreferences sp = UniSDKShell.getContext().getSharedPreferences("unisdk_init_info_pref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                if (sp.contains("init_info")) { // have old info
                    String oldInfo = sp.getString("init_info", "");
                    // An empty stored value, as left after get drains the last record, is treated
                    // like no value, so the new record is written without a leading "|".
                    if (TextUtils.isEmpty(oldInfo)) {
                        editor.putString("init_info", reportInfo);
                        editor.apply();
                    } else {
                        int maxBufNum = 5;
                        String[] oldInfoArray = oldInfo.split("\\|");
                        if (oldInfoArray.length < maxBufNum) { // command num does not exceed 5
                            oldInfo = oldInfo + "|" + reportInfo;
                            editor.putString("init_info", oldInfo);
                            editor.apply();
                        } else {
                            Log.e("InitReport", "### setInitReportInfo reach max buf num:" + maxBufNum);
                        }
                    }
                } else {  // no old info
                    editor.putString("init_info", reportInfo);
                    editor.apply();
                }
            } catch (Exception e) {
                Log.e("InitReport", "### setInitReportInfo Exception:" + e.toString());
            }
        }
    }

    // get first command and remove
    public InitReportInfo getInitReportInfo() {
        // Returns null when nothing is stored, or when the head record lacks the
        // "timestamp_stage-result-code-flag" shape.
        synchronized(lock) {
            InitReportInfo initReportInfo = null;
            try {
                SharedPreferences sp = UniSDKShell.getContext().getSharedPreferences("unisdk_init_info_pref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                if (sp.contains("init_info")) {
                    String oldInfo = sp.getString("init_info", "");

                    if (TextUtils.isEmpty(oldInfo)) {
                        return null;
                    }

                    Log.i("InitReport", "### getInitReportInfo info:" + oldInfo);

                    String reportInfo = "";
                    String leftInfo = "";
                    // For "100_1-0-0-0|200_2-1-5-0", index is 11, reportInfo becomes "100_1-0-0-0"
                    // and leftInfo becomes "200_2-1-5-0".
                    int index = oldInfo.indexOf("|");
                    // If the only "|" is the last character, index+1 equals the length, so the
                    // whole string, trailing "|" included, becomes the record and nothing is left.
                    if (index >= 0 && (index + 1) < oldInfo.length()) {
                        reportInfo = oldInfo.substring(0, index);
                        leftInfo = oldInfo.substring(index + 1);
                    } else {
                        reportInfo = oldInfo;
                    }

                    // The head is removed before it is parsed, so a record that fails to parse is
                    // discarded rather than returned again by the next call.
                    editor.putString("init_info", leftInfo);
                    editor.apply();

                    Log.i("InitReport", "### getInitReportInfo reportInfo:" + reportInfo);
                    Log.i("InitReport", "### getInitReportInfo leftInfo:" + leftInfo);

                    initReportInfo = new InitReportInfo();

                    // timestamp_stage-result-code-flag
                    String [] reportInfoArray = reportInfo.split("_");
                    // split drops trailing empty strings, so "100_" yields one element and is
                    // rejected here.
                    if (null != reportInfoArray && reportInfoArray.length == 2) {
                        initReportInfo.timestamp = Long.parseLong(reportInfoArray[0]);

                        if (TextUtils.isEmpty(reportInfoArray[1])) {
                            return null;
                        }
                    } else {
                        return null;
                    }

                    String[] oldInfoArray = reportInfoArray[1].split("-");

                    if (null != oldInfoArray && oldInfoArray.length == 4) {
                        initReportInfo.stage = Integer.parseInt(oldInfoArray[0]);
                        initReportInfo.result = Integer.parseInt(oldInfoArray[1]);
                        initReportInfo.code = Integer.parseInt(oldInfoArray[2]);
                        initReportInfo.flag = Integer.parseInt(oldInfoArray[3]);
                    }
                    else {
                        return null;
                    }
                }
                else {
                    return null;
                }
            } catch (Exception e) {
                Log.e("InitReport", "### getInitReportInfo Exception:" + e.toString());
            }

            return initReportInfo;
        }
    }

}
