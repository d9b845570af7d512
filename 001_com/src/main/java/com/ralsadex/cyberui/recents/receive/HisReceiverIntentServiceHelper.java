/*
 * Performs the history and favorite database changes requested by HisReceiverIntentService through
 * a lazily created singleton. Apart from that instance it holds no state. Additions are rejected
 * unless source app, video id, name and image URL are all set. History records then pass a
 * blacklist check and are handed to HistoryCollectUtil. Favorites are checked for duplicates, get
 * a rebuilt cmdInfo JSON, are inserted, and trigger a prune of the favorite table whose result may
 * send one delete broadcast. Deletes go by a pipe-separated id list when an id is present,
 * otherwise by package name and source app.
 */
package com.ralsadex.cyberui.recents.receive;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.config.ConfigBeanManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.util.ArrayUtils;
import com.ralsadex.cyberui.recents.util.DBOperateUtils;
import com.ralsadex.cyberui.recents.util.DataReportUtils;
import com.ralsadex.cyberui.recents.util.HistoryCollectUtil;
import com.ralsadex.cyberui.recents.util.ReceiverUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HisReceiverIntentServiceHelper {

    private static HisReceiverIntentServiceHelper sInstance;
    private static final String TAG = HisReceiverIntentServiceHelper.class.getSimpleName();

    private HisReceiverIntentServiceHelper() {

    }

    /**
     * The instance is created on the first call. The null check is repeated inside the lock, so
     * threads that pass the outer check together still create only one instance.
     */
    public static HisReceiverIntentServiceHelper getInstance() {
        if (sInstance == null) {
            synchronized (HisReceiverIntentServiceHelper.class) {
                if (sInstance == null) {
                    sInstance = new HisReceiverIntentServiceHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Splits on a literal pipe, which must be escaped because split takes a regex. For example,
     * "a|b" gives [a, b], "a||b" gives [a, "", b], and "a|b|" gives [a, b] because split drops
     * trailing empty strings. Null or empty input gives an immutable empty list.
     */
    private List<String> getVideoIdListFromVideoId(String videoId){
        if (TextUtils.isEmpty(videoId)) {
            return Collections.emptyList();
        }
        List<String> videoIds = new ArrayList<>();
        String[] idArray = videoId.split("\\|");
        Logger.i(TAG, "getVideoIdListFromVideoId: idArray is:" + Arrays.toString(idArray));
        Collections.addAll(videoIds,idArray);
        return videoIds;
    }

    /**
     * A record is usable only when source app, video id, name and image URL are all non-empty. One
     * missing field rejects it.
     */
    private boolean checkVideoInfoAvailable(HistoryFavoriteBean historyFavoriteBean) {
        if (	   TextUtils.isEmpty(historyFavoriteBean.getSrcApp())
                || TextUtils.isEmpty(historyFavoriteBean.getVideoId())
                || TextUtils.isEmpty(historyFavoriteBean.getVideoName())
                || TextUtils.isEmpty(historyFavoriteBean.getVideoImgUrl())) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the bean has no cmdInfo, or when parsing fails, including when playType,
     * customer or device is absent, since JSONObject.get throws for a missing key. Otherwise it
     * returns new JSON that keeps those three fields from the original and fills vrsAlbumId from
     * the video id, plus the episode, channel and album ids, from the bean.
     */
    private String handleIQiYiPlayInfo(HistoryFavoriteBean historyFavoriteBean){
        String videoId = historyFavoriteBean.getVideoId();
        String vrsTvId = historyFavoriteBean.getEpisodeId();
        int vrsChnId = historyFavoriteBean.getVrsChnId();
        String albumId = historyFavoriteBean.getAlbumId();

        String cmdInfo = null;
        try {
            if (historyFavoriteBean.getCmdInfo() != null && historyFavoriteBean.getCmdInfo().length() > 0) {
                Log.d(TAG, "video cmdInfo is:" + historyFavoriteBean.getCmdInfo());
                JSONObject jsonObject1 = new JSONObject(historyFavoriteBean.getCmdInfo());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playType", jsonObject1.get("playType"));
                jsonObject.put("vrsAlbumId", videoId);
                jsonObject.put("vrsTvId", vrsTvId);
                jsonObject.put("vrsChnId", vrsChnId);
                jsonObject.put("albumId", albumId);
                jsonObject.put("customer", jsonObject1.get("customer"));
                jsonObject.put("device", jsonObject1.get("device"));
                cmdInfo = jsonObject.toString();
                Log.v("dev","action:"+historyFavoriteBean.getSrcApp());
                Log.v("dev","cmdString:"+historyFavoriteBean.getCmdstring());
                Log.v("dev","cmdinfo:"+cmdInfo);
                Log.v("dev","vrsAlbumId:"+videoId);
                Log.v("dev","vrsTvId:"+vrsTvId);
                Log.v("dev","vrsChnId:"+vrsChnId);
                Log.v("dev","albumId:"+albumId);
            }
        } catch (Exception e) {
            // On failure cmdInfo stays null, so the caller keeps the bean's original cmdInfo.
            Logger.i(TAG, "handleIQiYiPlayInfo: error:" + Logger.getStackTraceString(e));
        }
        return cmdInfo;
    }

    /**
     * Deletes video records by their ids, or by app when no id is given
     *
     * @param historyFavoriteBean saved info
     * @param history             is history or favorite
     */
    public void willDeleteVideoInfo(HistoryFavoriteBean historyFavoriteBean, boolean history) {
        if (historyFavoriteBean == null) {
            Logger.e(TAG, "willDeleteVideoHistory: data is null,do't delete anything");
            return;
        }
        // A non-empty id may list several ids joined by pipes, and all of them are deleted.
        // Otherwise the delete goes by package name and source app.
        if (!TextUtils.isEmpty(historyFavoriteBean.getVideoId())) {
            DBOperateUtils.INSTANCE.deleteVideoWithIds(history, getVideoIdListFromVideoId(historyFavoriteBean.getVideoId()));
        } else {
            DBOperateUtils.INSTANCE.deleteVideoWithApp(history, historyFavoriteBean.getPackageName(), historyFavoriteBean.getSrcApp());
            Logger.e(TAG, "willDeleteVideoHistory: videoId is:" + historyFavoriteBean.getVideoId() + ",srcApp is:" + historyFavoriteBean.getSrcApp() + ",package name is:" + historyFavoriteBean.getPackageName());
        }
    }

    /**
     * Collects a watch record unless its source app is blacklisted
     *
     * @param historyFavoriteBean video info
     */
    public void willAddVideoHistory(HistoryFavoriteBean historyFavoriteBean) {
        if (historyFavoriteBean == null) {
            Logger.e(TAG, "willAddVideoInfo: data is null");
            return;
        }
        if (!checkVideoInfoAvailable(historyFavoriteBean)) {
            Logger.e(TAG, "willAddVideoInfo: data is not available");
            return;
        }
        // A missing config, or an empty blacklist, lets every source app through.
        ConfigBean configBean = ConfigBeanManager.getInstance().getConfigBean();
        String blackConfigBean = "";
        if (configBean != null) {
            blackConfigBean = configBean.getReplace_blacklist();
        }
        if (!TextUtils.isEmpty(blackConfigBean)) {
            // Skip videos whose source app is in the black list
            if (blackConfigBean.contains(historyFavoriteBean.getSrcApp())) {
                Logger.i(TAG, "willAddVideoHistory:current srcApp:[" + historyFavoriteBean.getSrcApp() + "] in black list,do not add this video");
                return;
            }
        }
        Logger.i(TAG, "willAddVideoHistory:video name is: " + historyFavoriteBean.getVideoName() + ",srcApp is:" + historyFavoriteBean.getSrcApp());
        // Failures while building the template id or collecting the record are logged and
        // swallowed, so the service call never fails because of them.
        try {
                HistoryCollectUtil.getInstance()
                        .collectData(
                                "0",
                                "0",
                                "2",
                                CA.of(MainApi.class).getTemplateId() + "_0_0_0"
                                , historyFavoriteBean);
        } catch (Exception e) {
            Logger.e(TAG, "willAddVideoInfo: error:" + Logger.getStackTraceString(e));
        }
    }

    /***
     * Inserts video information into the video favorite database
     * @param historyFavoriteBean video info
     */
    public void willAddVideoFavorite(HistoryFavoriteBean historyFavoriteBean) {
        if (historyFavoriteBean == null) {
            Logger.e(TAG, "willAddVideoFavorite: data is null");
            return;
        }
        if (!checkVideoInfoAvailable(historyFavoriteBean)) {
            Logger.e(TAG, "willAddVideoFavorite: data is not available");
            return;
        }
        // A view time of -1 skips the duplicate check. Any other view time is checked together
        // with the video id.
        if (historyFavoriteBean.getViewTime() != -1
                && DBOperateUtils.INSTANCE.checkVideoFavoriteDuplicate(historyFavoriteBean.getViewTime(), historyFavoriteBean.getVideoId())) {
            Logger.e(TAG, "willAddVideoFavorite: video info is duplicate,not insert this");
            return;
        }
        String cmdInfo = handleIQiYiPlayInfo(historyFavoriteBean);
        // The bean's cmdInfo is replaced only when a rebuilt value was produced.
        if (!TextUtils.isEmpty(cmdInfo)) {
            historyFavoriteBean.setCmdInfo(cmdInfo);
        }
        try {
            DBOperateUtils.INSTANCE.insertOrUpdateVideoFavorite(historyFavoriteBean);
            // Pruning runs after every insert, so the new entry counts toward the limit. The
            // returned list holds the pruned entries.
            List<HistoryFavoriteBean> beans = DBOperateUtils.INSTANCE.deleteVideoFavoriteMoreThanHundred();
            if (ArrayUtils.isNotEmpty(beans)) {
                // Only the first non-null removed entry is broadcast
                for (HistoryFavoriteBean bean : beans) {
                    if (bean == null) {
                        continue;
                    }
                    ReceiverUtil.sendFavoriteVideoDeleteBroadcast(bean);
                    break;
                }
            }
            // The report has its own try, so a reporting failure never counts as an insert
            // failure. The outer catch covers the insert, the prune and the broadcast.
            try {
                DataReportUtils.reportAddVideoFavorite("1", historyFavoriteBean.getVideoId(), historyFavoriteBean.getVideoName(), historyFavoriteBean.getSrcApp());
            } catch (Exception e) {
                Logger.e(TAG, "willAddVideoFavorite step1 error:" + Logger.getStackTraceString(e));
            }
        } catch (Exception e) {
            Logger.e(TAG, "willAddVideoFavorite step2 error:" + Logger.getStackTraceString(e));
        }
    }
}
