/*
 * Buffers plugin error reports in memory and delivers them through PluginUtils.reportError,
 * keeping a persisted copy for reports not sent in the current run. addReport appends to the list.
 * saveLocalReports writes the list as a JSON array to the "last_report_msg" setting and empties
 * it. loadLocalReports, on a background thread, replays that saved array, clears the setting, then
 * reports and drops whatever is still buffered. Every touch of the list happens under the
 * instance's monitor, through synchronized methods or the synchronized block in the background
 * task.
 */
package com.tencent.ktsdk.main.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginReportMng {

    //单例
    private static PluginReportMng instance = null;
    /**
     * 上报信息list
     */
    private List<PluginReportItem> reportItems;

    private PluginReportMng() {

    }

    public static synchronized PluginReportMng getInstance() {
        if (instance == null) {
            instance = new PluginReportMng();
        }
        return instance;
    }

    /**
     * 增加上报item
     *
     * @param code 错误码，并保存
     * @param info 模块信息
     * @param msg  错误信息
     */
    synchronized public void addReport(int code, PluginInfo info, String msg) {

        // The list is created lazily here and set back to null by flushReports, so every reader
        // checks for null first.
        if (reportItems == null) {
            reportItems = new ArrayList<PluginReportItem>();
        }
        PluginReportItem item = new PluginReportItem(code, info, msg);
        reportItems.add(item);
    }

    /**
     * 保存所有错误到本地
     */
    synchronized public void saveLocalReports() {

        if (reportItems == null || reportItems.isEmpty()) {
            return;
        }

        try {
            JSONArray jsarray = new JSONArray();
            // The setting is rewritten after each item with the array built so far, so the final
            // write holds every item.
            for (int i = 0; i < reportItems.size(); ++i) {
                JSONObject item = new JSONObject();
                item.put("code", reportItems.get(i).getCode());
                item.put("msg", reportItems.get(i).getMsg());
                if (reportItems.get(i).getPluginInfo() != null) {
                    PluginInfo info = reportItems.get(i).getPluginInfo();
                    item.put("plugin_name", info.getPluginName());
                    // getCurrentVersion is 0 unless the module was running from its install
                    // directory.
                    item.put("version", info.getCurrentVersion());
                }
                jsarray.put(item);
                //需要上报
                PluginUtils.putPluginStringSetting(UniSDKShell.getContext(), "last_report_msg",
                        jsarray.toString());
            }
        } catch (Exception e) {
        }
        // The list is cleared even when serialization throws, so a failed save drops these
        // reports.
        reportItems.clear();
    }

    /**
     * 上报所有错误并清空列表
     */
    private void flushReports() {
        if (reportItems == null || reportItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < reportItems.size(); ++i) {
            PluginReportItem item = reportItems.get(i);
            PluginUtils.reportError(item.getCode(), item.getPluginInfo(), item.getMsg());
            Log.i("PluginReportMng", "reportLoadList report code = " + item.getCode() + " plugin name= "
                    + (item.getPluginInfo() == null ? null : item.getPluginInfo().getPluginName())
                    + " version = " + (item.getPluginInfo() == null ? null : item.getPluginInfo().getCurrentVersion())
                    + " msg = " + item.getMsg());
        }

        // Dropping the list lets the next addReport start a fresh one.
        reportItems.clear();
        reportItems = null;
    }

    /**
     * 本地获取上次保存的错误信息
     */
    public void loadLocalReports() {

        // Runs off the caller's thread. The synchronized block keeps addReport and
        // saveLocalReports from changing the list while it is replayed and flushed.
        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PluginReportMng.this) {
                    try {
                        String errmsg = PluginUtils.getPluginStringSetting(UniSDKShell.getContext(),
                                "last_report_msg", null);
                        if (!TextUtils.isEmpty(errmsg)) {
                            JSONArray err = new JSONArray(errmsg);
                            if (err.length() > 0) {
                                for (int i = 0; i < err.length(); ++i) {
                                    JSONObject jsobj = err.optJSONObject(i);
                                    // Only name and version are restored into a fresh PluginInfo;
                                    // its directory type is 0, so setCurrentVersion stores 0 as
                                    // the version.
                                    int code = jsobj.optInt("code");
                                    String msg = jsobj.optString("msg");
                                    String name = jsobj.optString("plugin_name");
                                    int version = jsobj.optInt("version");
                                    PluginInfo info = new PluginInfo();
                                    info.setPluginName(name);
                                    info.setCurrentVersion(version);
                                    PluginUtils.reportError(code, info, msg);
                                }

                            }
                            // The setting is cleared only after the whole loop succeeds. A parse
                            // error part way through lands in the catch, which keeps the saved
                            // array for the next load and skips flushReports.
                            Log.i("PluginReportMng", "report local error = " + errmsg);
                            //重置
                            PluginUtils.putPluginStringSetting(UniSDKShell.getContext(),
                                    "last_report_msg", null);
                        }
                        //遍历
                        flushReports();

                    } catch (Exception e) {
                        Log.e("PluginReportMng", "report local parse error: " + e.toString());

                    }

                }
            }
        });
    }
}
