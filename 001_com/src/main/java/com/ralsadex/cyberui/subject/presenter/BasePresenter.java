/*
 * Loads a topic's subject template JSON on an IO pool thread and reports the parsed result through
 * a listener. startLoad builds the local file path from holder.topicId. When that file is missing
 * or fails CheckSubjectJsonUtil, it fetches the JSON with a synchronous POST, saves it to that
 * path and stores its MD5 in shared preferences under the topic id. checkValid then checks the
 * file again, parses it, and gathers the first topic's resources, group list, backgrounds and tags
 * into a DataInfo for onSuccess; every failure path calls onFaild instead. The listener must be
 * set before startLoad, and apart from the null-holder case the callbacks run on the worker
 * thread.
 */
package com.ralsadex.cyberui.subject.presenter;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBgBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectGroupListBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectTemplateBean;
import com.ralsadex.cyberui.subject.base.util.CheckSubjectJsonUtil;
import com.ralsadex.cyberui.subject.base.util.SubjectHelper;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BasePresenter implements IPresenter {
    private String TAG = "BasePresenter";
    private Context mContext;
    private BaseParamsHolder holder = null;
    private IPresenterAction listener = null;
    /**
     * Local path of the subject JSON; it stays empty until startLoad sets it, and both the worker
     * and checkValid read it.
     */
    private String SUBJECT_FILE_JSON = "";
    private String SUBJECT_FILE_JSON_TMP = "";
    private boolean hasUpdated = false;
    /**
     * Holds the last downloaded body; it is only written when the cached file had to be replaced.
     */
    private String subjectJsonStr = "";

    /**
     * The holder may be null, in which case startLoad fails at once.
     */
    public BasePresenter(Context context, BaseParamsHolder holder) {
        this.mContext = context;
        this.holder = holder;
    }

    /**
     * Receives exactly one of onFaild or onSuccess for each load; every branch calls it without a
     * null check.
     */
    public void setOnPresenterListener(IPresenterAction listener) {
        this.listener = listener;
    }

    @Override
    public void startLoad() {
        // A null holder fails on the caller's thread, before any work is posted.
        if (holder == null) {
            Log.d(TAG, "holder == null.");
            listener.onFaild();
            return;
        }
        // The path is derived from the topic id, so each topic keeps its own cached file.
        SUBJECT_FILE_JSON = Const.LocalRes.getSubjectJson(holder.topicId);
        Log.v(TAG, "SUBJECT_FILE_JSON == " + SUBJECT_FILE_JSON);
        // Network, file IO and parsing all run on the IO pool, so the listener is called from that
        // pool thread.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("LoadSubject") {
            @Override
            protected void execute() {
                // Download the subject json again when it is missing or fails the check
                if (!FileUtils.isExist(SUBJECT_FILE_JSON)
                        || !CheckSubjectJsonUtil.isSubjectJsonCorrect(mContext, SUBJECT_FILE_JSON, String.valueOf(holder.topicId))) {
                    // Without a network connection a missing or rejected file cannot be replaced,
                    // so the load fails.
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        Log.v(TAG, "net is not available.");
                        listener.onFaild();
                        return;
                    } else {
                        // Creates the subject directory so that saveStringToFile has a parent
                        // folder to write into.
                        File dirFile = new File(Const.LocalRes.DIR_SUBJECT);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        StringBuffer buffer = new StringBuffer("");
                        // This is a blocking call on the pool thread; the form body is built from
                        // topicId and templatedId.
                        subjectJsonStr = HttpUtils.postHttpSync(SubjectHelper.genSubjectReqFormBody(holder.topicId,
                                holder.templatedId), Const.ServerUrl.GET_SUBJECT, buffer);
                        // A null or empty response counts as failure, and nothing is written to
                        // disk.
                        if (subjectJsonStr == null || subjectJsonStr.length() <= 0) {
                            Log.v(TAG, "doGet json is null   ");
                            listener.onFaild();
                            return;
                        }
                        FileUtils.saveStringToFile(subjectJsonStr, SUBJECT_FILE_JSON);

                        // The MD5 of the downloaded text is stored in shared preferences, keyed by
                        // the topic id as a string.
                        String md5 = Md5Utils.stringToMD5(subjectJsonStr);
                        SpUtl.writeSubjectSP(mContext, String.valueOf(holder.topicId), md5);
                    }
                }
                // This runs for both a cached file and a fresh download, so a newly saved file is
                // checked again before it is parsed.
                checkValid();
            }
        });
    }

    /**
     * Checks the saved file again, parses it into a SubjectTemplateBean and builds the DataInfo
     * from the first topic only; any exception thrown along the way is reported as onFaild.
     */
    private void checkValid() {
        try {
            if (!CheckSubjectJsonUtil.isSubjectJsonCorrect(mContext, SUBJECT_FILE_JSON, String.valueOf(holder.topicId))) {
                Log.v(" SubjectActivity", "resource is not check ok");
                listener.onFaild();
                return;
            } else {
                SubjectTemplateBean mSubjectTemplateBean = JsonUtils.getResultFromJsonFile(SUBJECT_FILE_JSON, SubjectTemplateBean.class);
                // The topic must have at least one of a resource array or a group list. An empty
                // topic array throws on index 0, and the catch below turns that into onFaild.
                if (mSubjectTemplateBean == null || mSubjectTemplateBean.getTopic() == null || mSubjectTemplateBean.getTopic()[0] == null
                        || (mSubjectTemplateBean.getTopic()[0].getResource() == null && mSubjectTemplateBean.getTopic()[0].getGroupList() == null)) {
                    Log.v(TAG, "resource is null   ");
                    listener.onFaild();
                    return;
                }

                DataInfo info = new DataInfo();

                if (mSubjectTemplateBean.getTopic()[0].getResource() != null) {
                    int mResourceSize = mSubjectTemplateBean.getTopic()[0].getResource().length;
                    Log.v(TAG, "mResourceSize == " + mResourceSize);
                    if (mResourceSize < 1) {
                        Log.v(TAG, "resource < 1   ");
                        listener.onFaild();
                        return;
                    }

                    // stepSize is the count minus one, but never below 1: five resources give 4,
                    // one resource gives 1.
                    if (mResourceSize < 2) {
                        info.stepSize = 1;
                    } else {
                        info.stepSize = mResourceSize - 1;
                    }

                    info.mResourceBean.addAll(Arrays.asList(mSubjectTemplateBean.getTopic()[0].getResource()));
                }

                // When both arrays are present, this block runs second and its stepSize replaces
                // the resource one: 3 resources and 6 groups give 5.
                if (mSubjectTemplateBean.getTopic()[0].getGroupList() != null) {
                    int mResourceSize = mSubjectTemplateBean.getTopic()[0].getGroupList().length;
                    Log.v(TAG, "mResourceSize hp == " + mResourceSize);
                    if (mResourceSize < 1) {
                        Log.v(TAG, "getGroupList < 1   ");
                        listener.onFaild();
                        return;
                    }

                    if (mResourceSize < 2) {
                        info.stepSize = 1;
                    } else {
                        info.stepSize = mResourceSize - 1;
                    }

                    info.mGroupListBean.addAll(Arrays.asList(mSubjectTemplateBean.getTopic()[0].getGroupList()));
                }

                // Backgrounds and tags are copied only when non-empty; otherwise they stay null in
                // DataInfo.
                if (mSubjectTemplateBean.getTopic()[0].getSubjectBg() != null
                        && mSubjectTemplateBean.getTopic()[0].getSubjectBg().length > 0) {
                    info.background = mSubjectTemplateBean.getTopic()[0].getSubjectBg();
                }

                if (mSubjectTemplateBean.getTopic()[0].getTags() != null && mSubjectTemplateBean.getTopic()[0].getTags().length > 0) {
                    info.tags = mSubjectTemplateBean.getTopic()[0].getTags();
                }

                if (info.mGroupListBean.isEmpty() && info.mResourceBean.isEmpty()) {
                    Log.d(TAG, "onFaild.");
                    listener.onFaild();
                } else {
                    Log.d(TAG, "onSuccess.");
                    // The DataInfo is passed as a plain Object, so the listener must cast it.
                    listener.onSuccess(info);
                }
            }
        } catch (Exception e) {
            // Any exception from reading, parsing or indexing becomes a failure callback instead
            // of escaping the pool thread.
            e.printStackTrace();
            listener.onFaild();
        }
    }

    /**
     * Of these fields, this class reads only topicId and templatedId: topicId for the file path,
     * the JSON check and the MD5 key, and templatedId for the request body.
     */
    public static class BaseParamsHolder {
        public int topicId = 0;
        public int templatedId = 0;
        public int blockId = 0;
        public int tabId = 0;
        public String launcherID = "0";
        public String tabnote = "";
        public String subjectname = "";
    }

    /**
     * Result that checkValid hands to onSuccess; at least one of the two lists is non-empty when
     * it is delivered.
     */
    public static class DataInfo {

        /**
         * Set from the last non-null array, minimum 1; it stays 0 only if neither array was
         * present.
         */
        public int stepSize = 0;
        public SubjectBgBean[] background;
        public String[] tags;
        public List<SubjectResourceBean> mResourceBean = new ArrayList<SubjectResourceBean>();
        public List<SubjectGroupListBean> mGroupListBean = new ArrayList<SubjectGroupListBean>();
    }
}
