/*
 * Loads the control-panel block list through one shared instance. getLocalFileByIO() reads the
 * cached JSON file on an IO thread and reports it to the local-data listener. Unless a system
 * property records that the data was already fetched, it then posts a server request to the IO
 * pool. A reply that parses and differs from the cached text replaces the shared list, is written
 * to a temporary file that is renamed over the cache, and is reported to the net-data listener.
 * getLocalFileByIO() has to run first, since it sets the file paths and the id and publish time
 * sent to the server.
 */
package com.ralsadex.cyberui.status.controlpanel.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBean;
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PanelUtil {
    private static String TAG = "PanelUtil";

    private static PanelUtil instance;
    private Context mContext = null;
    /**
     * Both paths stay empty until getLocalFileByIO() runs; jsonStr holds the cached file text, and
     * server replies equal to it are skipped.
     */
    private String tmpPath = "";
    private String jsonPath = "";
    private String jsonStr = "";
    /**
     * Shared block list. It is refilled in place under the PanelUtil class lock and handed
     * directly to the listeners and to getData() callers.
     */
    private ArrayList<PanelBlockBean> mDataList = new ArrayList<PanelBlockBean>();
    private boolean httpOK = false;
    private int statusbar_id = 0; // update page id from server
    private long publish_time = 0L; // update page publish time from server
    /**
     * Never changed in this class, so every request sends type=1.
     */
    private long type = 1;

    private PanelLocalDataChangeListener localDataChangeListener;
    private PanelNetDataChangeListener netDataChangeListener;

    public interface PanelLocalDataChangeListener {
        void panelLocalDataChanged(List<PanelBlockBean> mDataList);
    }

    public interface PanelNetDataChangeListener {
        void panelNetDataChanged(List<PanelBlockBean> mDataList);
    }

    /**
     * Static, so every instance shares it. It is set before the network task is posted and cleared
     * when loadData() ends, whether the fetch worked or not.
     */
    private static boolean isLoading = false;
    /**
     * True while the file-read task runs; it keeps a second read from starting.
     */
    private boolean isLoadDataByFile = false;

    private PanelUtil(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized PanelUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PanelUtil(context);
        }
        return instance;
    }

    /**
     * Starts the network load unless the property says the data was already fetched or a load is
     * already running.
     */
    private void loadByThread() {
        String update = MSystemProperties.getInstance().get("sys.cyberui.panel_update", "");
        Log.v(TAG, "panel_update: " + update);
        if ("true".equalsIgnoreCase(update)) { // someone has loaded data already
            Log.v(TAG, "panel_update: has update data");
            return;
        } else if (!isLoading) {
            Log.v(TAG, "panel_update: start load data, isLoading = true;");
            // Set before posting, so a second call made before the task runs does not post another
            // one.
            isLoading = true;
            ThreadUtils.post2IoThreadPool(new NamedRunnable("LoadPanel") {
                @Override
                protected void execute() {
                    loadData();
                }
            });
        } else {
            Log.v(TAG, "panel_update: isLoading = true; do nothing...");
        }
    }

    private void loadData() {
        getPanelData();
        if (httpOK) { // if http failed, others should do it
            // Once set, later loadByThread() calls skip the network. After a failed fetch it stays
            // unset, so a later call tries again.
            MSystemProperties.getInstance().set("sys.cyberui.panel_update", "true");
        }
        isLoading = false;
    }

    //get data form net
    private boolean getPanelData() {
        // Makes up to three attempts and waits 5000 ms before each retry, so a request that always
        // fails returns false after about 10 s of waiting plus request time. An interrupt ends the
        // retries and returns the last result.
        try {
            Log.d(TAG, "getPanelDataFromSever");
            httpOK = getPanelDataFromSever(mContext);
            // 失败时最多重试两次
            for (int count = 0; !httpOK && count < 2; count++) {
                Log.d(TAG, "count:" + count + ",,,httpOK:" + httpOK);
                Thread.sleep(5000);
                httpOK = getPanelDataFromSever(mContext);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return httpOK;
    }


    //get data from server
    private boolean getPanelDataFromSever(Context context) {
        // True whenever the server sent back any non-null body, even one that does not parse or
        // that matches the cache; decodeJson() handles those cases.
        boolean result = false;
        HashMap<String, String> param = new HashMap<String, String>();
        PlatformInfo pf = PlatformInfo.getInstance();
        param.put("dnum", pf.dnum);
        param.put("mac", pf.mac);
        param.put("client_type", pf.client_type);
        param.put("sys_version", pf.sys_version);
        param.put("app_version", pf.app_version);
        param.put("language", pf.language);
        param.put("resolution", pf.resolution);
        param.put("launcher_id", pf.launcher_id);
        // statusbar_id and publish_time are sent as 0 until a cached file has given at least one
        // block.
        param.put("statusbar_id", String.valueOf(statusbar_id));
        param.put("publish_time", String.valueOf(publish_time));
        param.put("type", String.valueOf(type));
        param.put("flag", "1");
        String url = Const.ServerUrl.GET_PANEL_URL;
        try {
            // Any exception from the request leaves result false, which counts as a failed attempt
            // for the retry loop.
            String rsp = HttpUtils.postHttpSync(param, url, null);
            Log.d(TAG, ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,getPanelDataFromSever data:" + rsp);
            if (rsp != null) {
                result = true;
                decodeJson(rsp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //analysis data
    private void decodeJson(String jsonString) {
        try {
            // strip a leading "\ufeff" (BOM) first
            if (jsonString != null && jsonString.startsWith("\ufeff")) {
                jsonString = jsonString.substring(1);
            }

            PanelBean item = GsonFormatUtil.getResultFromJsonString(jsonString, PanelBean.class);
            // Skips a response that does not parse or that equals the cached file text.
            if (item != null && jsonString != null && !jsonString.equals(jsonStr)) {
                // The list is replaced only when the parsed bean has at least one non-null block.
                // A null or empty block array leaves the list, the cache file and the listener
                // untouched.
                boolean hasData = loadData(item);
                // save response
                if (hasData) {
                    boolean rename;
                    try {
                        // The reply goes to the temporary file first and is renamed over the cache
                        // only after the write succeeds, so a failed write leaves the old cache
                        // file in place.
                        File tmpFile = new File(tmpPath);
                        if (tmpFile.exists()) {
                            FileUtils.deleteFile(tmpFile);
                        }
                        tmpFile.createNewFile();
                        if (FileUtils.writeToFile(tmpFile, jsonString)) {
                            File jsonFile = new File(jsonPath);
                            rename = tmpFile.renameTo(jsonFile);
                            Log.v(TAG, "!!! json Rename ret = " + rename);
                        } else {
                            Log.v(TAG, "!!! rsp writeToFile err.....");
                        }
                    } catch (Exception e) {
                        Log.v(TAG, "!!! rsp save err: " + e);
                    }

                    // The listener is told even when saving failed, because the in-memory list has
                    // already changed.
                    if (null != netDataChangeListener) {
                        netDataChangeListener.panelNetDataChanged(mDataList);
                    }
                }
            } else {
                Log.d(TAG, "!!! null or same json, bean = " + item);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Clears the list and refills it with the non-null entries; the result is true once any entry
     * is added. For example, blocks [A, null, B] give the list A, B and true, while [null] clears
     * the list and gives false.
     */
    private boolean loadData(PanelBean item) {
        boolean result = false;
        if (item != null) {
            PanelBlockBean[] panelBlockBean = item.getPanelBlockBean();
            if (null != panelBlockBean && panelBlockBean.length > 0) {
                synchronized (PanelUtil.class) {
                    mDataList.clear();  // clear all data before update
                    for (int i = 0; i < panelBlockBean.length; i++) {
                        if (null != panelBlockBean[i]) {
                            mDataList.add(panelBlockBean[i]);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the live shared list, not a copy, so the caller sees later refills.
     */
    public ArrayList<PanelBlockBean> getData() {
        synchronized (PanelUtil.class) {
            Log.v(TAG, "getData(): --------------- return mDataList;");
            return mDataList;
        }
    }

    /**
     * Returns early while a file read or a network load is running. If the list already has data,
     * it reports that data right away without reading or fetching again.
     */
    public void getLocalFileByIO() {
        if (isLoadDataByFile) {
            Log.i(TAG, "is loading data by file,so return");
            return;
        }

        if (isLoading) {
            Log.i(TAG, "is loading by net,so return");
            return;
        }

        if (null != mDataList && !mDataList.isEmpty()) {
            if (null != localDataChangeListener) {
                localDataChangeListener.panelLocalDataChanged(mDataList);
            }
            Log.i(TAG, "mDataList has exits,so return");
            return;
        }
        isLoadDataByFile = true;
        com.ralsadex.ff.component.utils.common.ThreadUtils.executeByIo(new com.ralsadex.ff.component.utils.common.ThreadUtils.Task<List<PanelBlockBean>>() {
            @Override
            public List<PanelBlockBean> doInBackground() {
                // The paths are set here and reused by decodeJson() when a server reply is saved.
                tmpPath = Const.LocalRes.DIR_JSON + "tmpPanelBean.json";
                jsonPath = Const.LocalRes.DIR_JSON + "PanelBean.json";
                try {
                    jsonStr = FileUtils.file2String(jsonPath);
                    Log.v(TAG, "jsonStr = " + jsonStr);
                    // With no cached text nothing is parsed, and the id and publish time keep
                    // their previous values.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        PanelBean rsp = GsonFormatUtil.getResultFromJsonString(jsonStr, PanelBean.class);
                        // The id and publish time sent to the server change only when the file
                        // gave at least one block.
                        boolean success = loadData(rsp);
                        if (success) {
                            statusbar_id = rsp.getId(); // update version ID
                            publish_time = rsp.getPublishTime(); // update version publish time
                            Log.v(TAG, "!!! loadData ok.... jsonPath = " + jsonPath);
                        }
                        // Returns the shared list even when loading gave nothing; onSuccess reads
                        // the field rather than its argument.
                        return mDataList;
                    }
                } catch (Exception e) {
                    // On a read or parse error the cached text is dropped, so no later server
                    // response is treated as unchanged; null is returned as for empty file text,
                    // so the network load still starts.
                    jsonStr = "";
                }
                return null;
            }

            @Override
            public void onSuccess(List<PanelBlockBean> data) {
                // Reports the shared list and then starts the network check; this is the only
                // place in this class where the network load is started.
                isLoadDataByFile = false;
                Log.i(TAG, "this is main thread:" + ((Looper.myLooper() == Looper.getMainLooper())));
                if (null != localDataChangeListener) {
                    localDataChangeListener.panelLocalDataChanged(mDataList);
                }
                loadByThread();
            }

            @Override
            public void onCancel() {
                // On cancel the listener gets null and no network load is started.
                isLoadDataByFile = false;
                if (null != localDataChangeListener) {
                    localDataChangeListener.panelLocalDataChanged(null);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // On failure the listener also gets null, and no network load is started.
                isLoadDataByFile = false;
                Log.v(TAG, "!!! loadData Exception.... e = " + t);
                if (null != localDataChangeListener) {
                    localDataChangeListener.panelLocalDataChanged(null);
                }
            }
        });
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setPanelLocalDataChangeListener(PanelLocalDataChangeListener localDataChangeListener) {
        this.localDataChangeListener = localDataChangeListener;
    }

    public void setPanelNetDataChangeListener(PanelNetDataChangeListener netDataChangeListener) {
        this.netDataChangeListener = netDataChangeListener;
    }
}
