/*
 * Supplies recommended resource blocks to one registered callback. getData first fills mDataList
 * from a cached JSON file and passes a copy to the callback. It then starts a background fetch
 * unless a system property says a fetch already succeeded. The fetch posts device details to the
 * server and retries up to twice. A new, non-empty response replaces mDataList and the cache file.
 * The callback then receives mDataList again. getData sets the file paths and cached text that
 * decodeJson compares and writes, so it must run before any fetch.
 */
package com.ralsadex.cyberui.application.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.application.bean.ApplicationMyContent;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplicationRecommendUtil {
    private static ApplicationRecommendUtil instance;
    private String TAG = "applicationRecommendUtil";

    /**
     * Set before posting the fetch and cleared after it completes, so repeated loadByThread calls
     * start at most one fetch at a time.
     */
    private boolean isLoading = false;
    /**
     * Result of the last fetch round. Only a true value sets the system property that stops later
     * fetches.
     */
    private boolean httpOK = false;
    /**
     * Replaced in loadData only when the new data has at least one non-null resource, so a failed
     * or empty fetch keeps the cached list.
     */
    private ArrayList<BlockResourceBean> mDataList = new ArrayList<BlockResourceBean>();

    /**
     * Raw text read from the cache file by getData. It is reset to empty when reading fails, so
     * any parsed response then counts as new.
     */
    private String jsonStr = "";
    private String tmpPath = "";
    private String jsonPath = "";
    /**
     * Sent to the server as the res_count parameter.
     */
    private final static String RES_COUNT = "4";

    /**
     * System property set to "true" after a successful fetch. loadByThread compares it ignoring
     * case and skips the fetch on a match.
     */
    public static final String sysFlagName = "sys.cyberui.application_content";

    RecommendDataCallBack mRecommendDataCallBack = null;


    public static ApplicationRecommendUtil getInstance() {
        if (null == instance) {
            synchronized (ApplicationRecommendUtil.class) {
                if (null == instance) {
                    instance = new ApplicationRecommendUtil();
                }
            }
        }

        return instance;
    }

    private ApplicationRecommendUtil() {
    }

    /**
     * Makes up to three attempts: one at once, then two more, each after a 5000 ms sleep, so a
     * failing server costs about 10 s of sleep plus request time. An interrupt stops the retries
     * and returns the last result.
     */
    private boolean getApplicationData() {
        try {
            Log.d(TAG, "getApplicationData");
            httpOK = getApplicationDataFromSever();

            int count = 0;
            while (!httpOK && count < 2) {
                Log.d(TAG, "count:" + count + ",,,httpOK:" + httpOK);
                Thread.sleep(5000);
                httpOK = getApplicationDataFromSever();
                count++;
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        return httpOK;
    }

    /**
     * Returns true for any non-null response, even one that fails to parse or matches the cache,
     * because decodeJson catches its own errors.
     */
    private boolean getApplicationDataFromSever() {
        String response = null;
        Map<String, String> params = new HashMap<>();
        PlatformInfo platform = PlatformInfo.getInstance();
        params.put("dnum", platform.dnum);
        params.put("mac", platform.mac);
        params.put("client_type", platform.client_type);
        params.put("sys_version", platform.sys_version);
        params.put("app_version", platform.app_version);
        params.put("res_count", RES_COUNT);
        try {
            response = HttpUtils.postHttpSync(params, Const.ServerUrl.GET_APPLICATION_URL, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (response == null) {
            return false;
        }

        decodeJson(response);
        return true;
    }

    private void decodeJson(String rsp) {
        try {
            if (rsp != null) {
                // 去掉js 中可能带的头（utf-8 bom)
                if (rsp.startsWith("\uFEFF")) {
                    rsp = rsp.substring(1);
                }
            }
            ApplicationMyContent bean = JsonUtils
                    .getResultFromJsonString(rsp, ApplicationMyContent.class);
            // A response equal to the cached file text is neither reloaded nor
            // rewritten. jsonStr holds what getData read from the file.
            if (bean != null && !rsp.equals(jsonStr)) {
                boolean hasData = loadData(bean);
                if (hasData) {
                    // The response is written to a temporary file and then renamed onto the cache
                    // path. The cache file is only replaced after a complete write, and a failed
                    // rename is only logged.
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.exists()) {
                        FileUtils.deleteFile(tmpFile);
                    }

                    tmpFile.createNewFile();
                    boolean isOk = FileUtils.writeToFile(tmpFile, rsp);
                    if (isOk) {
                        File destFile = new File(jsonPath);
                        boolean isRen = tmpFile.renameTo(destFile);
                        Log.v(TAG, "!!! json Rename ret = " + isRen);
                    } else {
                        Log.v(TAG, "!!! rsp writeToFile err.....");
                    }
                }
            } else {
                Log.d(TAG, "!!! null or same json, bean = " + bean);
            }
        } catch (JsonParseException ex) {
            Log.d(TAG, ex.toString());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The old list is cleared only when the array is non-empty, and null entries are skipped.
     * Resources [null, r1] give a list [r1] and true. [null] empties the list and returns false. A
     * null array leaves the list untouched.
     */
    private boolean loadData(ApplicationMyContent bean) {
        if (bean == null) {
            return false;
        }
        BlockResourceBean[] entity = bean.getResources();
        boolean hasData = false;
        if (entity != null && entity.length > 0) {
            mDataList.clear();
            for (int i = 0; i < entity.length; i++) {
                BlockResourceBean resourceBean = entity[i];
                if (resourceBean != null) {
                    mDataList.add(resourceBean);
                    hasData = true;
                }
            }
        }

        return hasData;

    }

    /**
     * Once the property reads "true", no further fetch is started for as long as the property
     * keeps that value.
     */
    public void loadByThread() {
        String dataLoaded = MSystemProperties.getInstance()
                .get(sysFlagName, "");
        Log.v(TAG, "application_content------" + dataLoaded);
        if ("true".equalsIgnoreCase(dataLoaded)) {
            Log.v(TAG, "application: has load data");
            return;
        }

        if (!isLoading) {
            Log.v(TAG, "application: start to load data");
            isLoading = true;
            ThreadUtils.post2IoThreadPool(new NamedRunnable("GetAppData") {
                @Override
                protected void execute() {
                    loadAppData();
                }
            });
        } else {
            Log.v(TAG, "application: is loadding data, do nothing");
        }
    }

    /**
     * Runs on an IO pool thread. The callback also fires on that thread when the fetch fails, and
     * then receives the list loaded from the cache. It gets the live mDataList rather than a copy.
     */
    public void loadAppData() {
        getApplicationData();
        if (httpOK) {
            MSystemProperties.getInstance().set(sysFlagName, "true");
        }
        // Cleared before the callback so that a new fetch can be started from within it.
        isLoading = false;

        if (mDataList != null && mRecommendDataCallBack != null) {
            mRecommendDataCallBack.dataCallBack(mDataList);
        }
    }

    public void setRecommendDataCallBack(RecommendDataCallBack callBack) {
        mRecommendDataCallBack = callBack;
    }

    /**
     * Reads and parses the cache file on the caller's thread before the network fetch is queued.
     */
    public void getData() {
        tmpPath = Const.LocalRes.DIR_JSON + "tmpApplicationContentBean.json";
        jsonPath = Const.LocalRes.DIR_JSON + "ApplicationContentBean.json";
        try {
            //从文件中读取
            jsonStr = FileUtils.file2String(jsonPath);
            Log.v(TAG, "jsonStr = " + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                ApplicationMyContent bean = JsonUtils.getResultFromJsonString(jsonStr, ApplicationMyContent.class);
                boolean hasData = loadData(bean);
                if (hasData) {
                    Log.v(TAG, "!!! loadData ok.... jsonPath = " + jsonPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonStr = "";
            Log.v(TAG, "!!! loadData Exception.... e = " + e.toString());
        }

        Log.v(TAG, "getData(): --------------- return mDataList;" + mDataList);

        if (mDataList != null && mRecommendDataCallBack != null) {
            // Hands out a copy so the receiver's list is not changed when loadData later clears
            // and refills mDataList.
            ArrayList<BlockResourceBean> dataList = new ArrayList<>(mDataList);
            mRecommendDataCallBack.dataCallBack(dataList);
        }

        //从网络获取数据，是否有更新
        loadByThread();
    }

    //定义对外提供的接口
    public interface RecommendDataCallBack {
        /**
         * Called from getData on the caller's thread and from loadAppData on an IO pool thread.
         */
        void dataCallBack(ArrayList<BlockResourceBean> dataList);
    }
}
