/*
 * Asks the id-mapping server endpoint for replacement ids, either for one given video id or for
 * every history row returned by getNotIdChangeList, and writes the mapped entries back to the
 * database. startChangeWorker drives the whole sequence: it collects the ids, builds the
 * {"tencentIds":[...]} body, posts it, keeps the parsed result only when error_code is 1000 with
 * at least one entry, and then saves it. Whether an entry is saved depends on its package name,
 * and only the two package constants lead to a database update.
 */
package com.ralsadex.cyberui.recents.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.base.data.entity.VideoHistoryReplacedEntity;
import com.ralsadex.cyberui.recents.base.data.entity.VideoHistoryReplacedResultEntity;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryIdChangedManager {
    public static final String TAG = HistoryIdChangedManager.class.getSimpleName();

    public static final String APP_MITU = "com.mitv.tvhome.othertv";
    public static final String APP_LEIDD = "com.ralsadex.ffeducation";

    /**
     * A non-empty videoId limits the query to that id; a null or empty one queries every id
     * awaiting change, and an empty id list sends no request.
     */
    public void startChangeWorker(String videoId, Context context) {
        Log.d(TAG, "start change worker, videoId=" + videoId);
        ArrayList<String> queryIdsList = new ArrayList<>();
        if (videoId != null && videoId.length() > 0) {
            queryIdsList.add(videoId);
        } else {
            queryIdsList.addAll(getAllChangeIds());
        }
        Log.d(TAG, "mAllChangeIds.size()=" + queryIdsList.size());
        if (queryIdsList.size() > 0) {
            JSONObject ids = makeUpChangeIdsJson(queryIdsList);
            String res =
                    HttpUtils.postHttpSync(ids,
                            GenerateHttpUrlManager.generatIdChangedReqParams(Const.ServerUrl.GET_TECENTID_MAPIDS));

            VideoHistoryReplacedResultEntity bean = changeStringToBean(res);
            // Deal bean
            if (bean != null && bean.getResIDs() != null && bean.getResIDs().size() > 0) {
                saveChangedIdsInDB(context, bean);
            }

        } else {
            Log.d(TAG, "do not have need changed ids.");
        }
    }

    /**
     * Null or empty video ids are left out, so the result can be shorter than the database list; a
     * null list gives an empty one.
     */
    public List<String> getAllChangeIds() {
        List<HistoryFavoriteBean> allHistoryFavorites = DBOperateUtils.INSTANCE.getNotIdChangeList();
        if (allHistoryFavorites == null) {
            return Collections.emptyList();
        }
        List<String> allChangeIdsList = new ArrayList<>(allHistoryFavorites.size());

        for (HistoryFavoriteBean bean : allHistoryFavorites) {
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getVideoId())) {
                    allChangeIdsList.add(bean.getVideoId());
                }
            }
        }
        return allChangeIdsList;
    }

    /**
     * Empty strings are skipped, so ["a", "", "b"] yields {"tencentIds":["a","b"]}; a null or
     * empty list yields an empty object.
     */
    public JSONObject makeUpChangeIdsJson(ArrayList<String> allChangeIdsList) {
        if (allChangeIdsList == null || allChangeIdsList.size() <= 0) {
            return new JSONObject();
        }
        try {
            JSONObject obj = new JSONObject();
            JSONArray jsArray = new JSONArray();
            for (int i = 0; i < allChangeIdsList.size(); i++) {
                if (allChangeIdsList.get(i).length() > 0) {
                    jsArray.put(allChangeIdsList.get(i));
                }
            }
            obj.put("tencentIds", jsArray);
            Log.d(TAG, "obj.toString()=" + obj.toString());
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Returns null unless parsing succeeds with error_code 1000 and a non-empty resIDs list.
     */
    public VideoHistoryReplacedResultEntity changeStringToBean(String res) {
        if (res.length() > 0) {
            VideoHistoryReplacedResultEntity bean =
                    GsonFormatUtil.getResultFromJsonString(res, VideoHistoryReplacedResultEntity.class);
            if (bean != null && bean.getError_code() == 1000 && bean.getResIDs() != null && bean.getResIDs().size() > 0) {
                Log.d(TAG, "bean.getVideoMyHistoryOrFavs().size()==" + bean.getResIDs().size());
                return bean;
            }
        }
        return null;
    }

    public void saveChangedIdsInDB(Context context, VideoHistoryReplacedResultEntity bean) {
        if (bean == null || bean.getResIDs() == null || bean.getResIDs().size() <= 0) {
            return;
        }
        for (int i = 0; i < bean.getResIDs().size(); i++) {
            VideoHistoryReplacedEntity data = bean.getResIDs().get(i);
            String mApp = data.getPackageName();
            // The srcApp value is used as an intent action; when no activity resolves it, the
            // method returns, leaving this entry and all later entries unsaved.
            if (!isActivityExit(context, new Intent(data.getSrcApp()))) {
                Logger.w(TAG, "activity not exist");
                return;
            }
            // Package names are compared ignoring case; the first package stores the video id as
            // cmdInfo, the second stores a JSON object, and any other package is not written.
            if (mApp != null && mApp.equalsIgnoreCase(APP_MITU)) {
                Log.d(TAG, "change to MITU, VideoId=" + data.getVideoId() + ", TencentId=" + data.getTencentId());
                data.setCmdInfo(data.getVideoId());
                DBOperateUtils.INSTANCE.updateVideoHistoryWhenIdChanged(data);
            } else if (mApp != null && mApp.equalsIgnoreCase(APP_LEIDD)) {
                Log.d(TAG, "change to LEIDD, VideoId=" + data.getVideoId() + ", TencentId=" + data.getTencentId());
                data.setCmdInfo(makeUpLeiDDJson(1, data.getBusinessType()));
                DBOperateUtils.INSTANCE.updateVideoHistoryWhenIdChanged(data);
            }
        }
    }

    /**
     * makeUpLeiDDJson(1, "x") gives {"index":1,"businessType":"x"}; a JSON error gives an empty
     * string.
     */
    public String makeUpLeiDDJson(int payId, String businessType) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("index", payId);
            obj.put("businessType", businessType);
            Log.d(TAG, "obj.toString()=" + obj.toString());
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isActivityExit(Context context, Intent intent) {
        // resolveActivity with flags 0 looks for an activity matching the intent; a null intent
        // gives false.
        return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
