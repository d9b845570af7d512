/*
 * Loads a subject topic's columns page by page from the server and turns them into list rows on
 * the inherited page. getTopicColumnsData posts a load to a private worker thread. The load sends
 * platform info, topic, template and page number as a form and parses the reply into a
 * CyberSubjectBean. It then drops invalid columns, links each block back to its column and this
 * page, builds rows, and reports the outcome through a weakly held callback. The request index
 * doubles as the page number, and the has-next flag both gates each request and is replaced by the
 * server's value.
 */
package com.ralsadex.subject;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBgBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CyberSubjectManager extends PageBean {

    public interface Callback {
        void onTopicColumnsLoaded(int topicID, boolean loaded);
    }

    public static final String MAIN_KEY_NAME = "UI_Subpage_Subject_Cyber";
    private final String TAG = "SUB.cyber.manager";
    /**
     * Sent as page_size, so each request asks for up to 10 columns.
     */
    private static final int COLUMN_SIZE = 10;
    private BlockLayoutPresenterSelector mPresenterSelector;
    /**
     * Held weakly so the manager does not keep the listener alive; once it is collected, load
     * results are dropped without notice.
     */
    private WeakReference<Callback> mCallback = null;
    /**
     * Sent as page_no and starts at 0, so the first request asks for page 0.
     */
    private int mRequestIndex = 0;
    /**
     * The most recently posted load, kept so that the next call can remove it from the worker
     * queue.
     */
    private Runnable mLoadColumnsRunnable = null;
    private final MyWorkerThread mWorkThread = new MyWorkerThread("cyber-subject");

    protected void setCallback(Callback callback) {
        mCallback = new WeakReference<>(callback);
    }

    /**
     * A null fragment is ignored; otherwise it gets the cloud-configured preload count as extra
     * layout space and this page's adapter.
     */
    protected void setFragment(MainFragment fragment) {
        if (fragment != null) {
            fragment.setExtraLayoutSpace(CloudConfigUtils.getColumnsPreloadNum());
            fragment.setAdapter(getPageAdapter());
        }
    }

    protected void setRequestIndex(int index) {
        mRequestIndex = index;
    }

    public int getRequestIndex() {
        return mRequestIndex;
    }

    protected void getTopicColumnsData(int topicId, int templateId) {
        Log.v(TAG, "getTopicColumnsData start");
        // Removing the earlier runnable makes a repeated call replace a load that is still queued
        // rather than add a second one.
        if (mLoadColumnsRunnable != null) {
            mWorkThread.removePost(mLoadColumnsRunnable);
        }
        mLoadColumnsRunnable = () -> {
            boolean mRes = loadTopicColumns(topicId, templateId);
            Log.v(TAG, "loadData: mRes == " + mRes);
            // The callback is read when the load finishes, not when it is posted, so whichever
            // callback is set at that moment gets the result; it runs from the worker-thread
            // runnable.
            WeakReference<Callback> callbackRef = mCallback;
            Callback callback = callbackRef != null ? callbackRef.get() : null;
            if (callback != null) {
                callback.onTopicColumnsLoaded(topicId, mRes);
            }
        };

        mWorkThread.post(mLoadColumnsRunnable);
    }

    /**
     * Returns true only when a reply with at least one valid column was turned into rows. Every
     * false path leaves the request index and has-next flag untouched, though a background URL may
     * already have been set.
     */
    private boolean loadTopicColumns(int topicID, int moduleId) {
        Log.v(TAG, "loadData topicID:" + topicID);
        boolean hasnext = getHasNext();
        Log.v(TAG, "loadData hasnext:" + hasnext);
        // No request is sent once the page is marked as having no more data.
        if (!hasnext) {
            return false;
        }
        CyberSubjectBean classifyBean = null;
        // A null reply or any exception from the request or parse leaves classifyBean null, which
        // returns false below.
        try {
            Map<String, String> formbody = getColumnsReqFormBody(topicID, moduleId);
            String url = Const.ServerUrl.GET_SUBJECT_CYBER_COLUMNS;
            String columnsJsonStr = HttpUtils.postHttpSync(formbody, url, null);
            Log.v(TAG, "columnsJsonStr:" + columnsJsonStr);

            if(columnsJsonStr==null){
                return false;
            }
            classifyBean = GsonFormatUtil.getResultFromJsonString(columnsJsonStr, CyberSubjectBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (classifyBean == null) {
            Log.v(TAG, "classifyBean is null");
            return false;
        }
        // Only the first entry named "bg" (any case) is used, and only while no background URL is
        // set yet, so later pages never replace it.
        if (TextUtils.isEmpty(getBackGroundUrl()) && classifyBean.getSubjectBg() != null) {
            for (SubjectBgBean subjectBg : classifyBean.getSubjectBg()) {
                if (subjectBg != null && "bg".equalsIgnoreCase(subjectBg.getName())) {
                    setBackGroundUrl(subjectBg.getUrl());
                    break;
                }
            }
        }
        boolean hasNext = classifyBean.getHasNext();
        int totalSize = classifyBean.getTotalSize();
        Log.v(TAG, "hasnext:" + hasNext + ",,totalsize:" + totalSize);
        List<ColumnsTabBean> datalist = classifyBean.columns;
        if (datalist == null || datalist.size() == 0) {
            Log.v(TAG, "columnstabbean is null");
            return false;
        }

        // The iterator's remove is used because the list is edited while walking it; null entries
        // are kept here and skipped in the loop below.
        for (Iterator<ColumnsTabBean> iterator = datalist.iterator(); iterator.hasNext(); ) {
            ColumnsTabBean bean = iterator.next();
            if (bean != null && !bean.check()) {
                iterator.remove();
                Log.v(TAG, "ColumnsTabBean data error id:" + bean.getId());
            }
        }

        // The reply may have held columns that all failed check().
        if(datalist.size()==0){
            Log.v(TAG, "columnstabbean is zero");
            return false;
        }


        int classifySize = datalist.size();
        Log.v(TAG, "classifyBean:" + classifyBean + ",,,," + "classifyBean.size:" + classifySize);
        for (int i = 0; i < classifySize; i++) {
            ColumnsTabBean tabBean = datalist.get(i);
            if (tabBean == null || tabBean.blocks == null) {
                continue;
            }
            int columntabsize = tabBean.blocks.size();
            Log.v(TAG, "blockssize:" + columntabsize);
            for (int j = 0; j < columntabsize; j++) {
                ColumnsBlockBean blocksBean = classifyBean.columns.get(i).blocks.get(j);
                Log.v(TAG, "columnsblockbean:" + blocksBean);
                if (blocksBean != null) {
                    // Blocks are linked to their column and this page before group items and rows
                    // are built from the column.
                    blocksBean.setColumnsTabBean(tabBean);
                    blocksBean.setPageBean(this);
                }
            }

            // 初始化GroupItem 用于UI显示
            tabBean.createGroupItems();
            Log.v(TAG, "classifyBean.columns.group:" + tabBean.getGroupCount());
            ColumnsTabBeanUtil.makeupData(tabBean);
            // Create ListRow for UI
            ColumnsTabBeanUtil.createListRows(null, getBlockLayoutPresenterSelector(), tabBean);

            // The group count feeds the running column count, and the rows are appended after
            // those of earlier pages.
            mColumnsCount += tabBean.getGroupCount();
            addListRows(tabBean.getListRows());
        }
        // The page number advances only when the server reports a positive total; for example,
        // index 0 with totalSize 25 makes the next request ask for page 1, while totalSize 0
        // repeats page 0.
        if (totalSize > 0) {
            setRequestIndex(getRequestIndex() + 1);
        }

        // The server's flag replaces the local one, so a reply with hasNext false stops every
        // later load.
        setHasNext(hasNext);
        return true;
    }

    private Map<String, String> getColumnsReqFormBody(int topicID, int moduleId) {
        Map<String, String> formbody = new HashMap<>();
        PlatformInfo pi = PlatformInfo.getInstance();
        Log.i(TAG, "areaId = " + pi.areaId);
        // With client_type "X" and areaId "7" the field is sent as "X_7"; an empty or null areaId
        // sends client_type alone.
        if (!TextUtils.isEmpty(pi.areaId)) {
            formbody.put("client_type", pi.client_type + "_" + pi.areaId);
        } else {
            formbody.put("client_type", pi.client_type);
        }
        formbody.put("dnum", pi.dnum);
        formbody.put("language", pi.language);
        formbody.put("resolution", pi.resolution);
        formbody.put("app_version", pi.app_version);
        formbody.put("sys_version", pi.sys_version);
        formbody.put("project_id", pi.getProjectIdString());
        formbody.put("launcher_id", pi.launcher_id);
        formbody.put("template_id", String.valueOf(moduleId));
        formbody.put("mac", pi.mac);
        formbody.put("zone", pi.areazone);
        formbody.put("topic_id", String.valueOf(topicID));
        formbody.put("page_size", String.valueOf(COLUMN_SIZE));
        formbody.put("flag", pi.protocol_flag_yongdao_columns);
        // Read when the form is built, so it carries the index advanced by the last successful
        // load.
        formbody.put("page_no", String.valueOf(getRequestIndex()));
        return formbody;
    }

    /**
     * Created on first use and reused for the rows of every later page.
     */
    public BlockLayoutPresenterSelector getBlockLayoutPresenterSelector() {
        if (mPresenterSelector == null) {
            mPresenterSelector = new BlockLayoutPresenterSelector();
        }
        return mPresenterSelector;
    }
}
