/*
 * Keeps one in-memory record of the video being watched and merges repeated collectData calls for
 * the same video id into it by extending its end time. It pushes the record to the local history
 * database and to the server through report. A new video id flushes the previous record as a final
 * report before a fresh record starts. Each collectData call that passes its input checks restarts
 * a one-shot timer, which flushes and clears the record once calls stop. collectData, report and
 * the timer task run under the instance lock; the getter and clear methods do not. Qualifying
 * videos also trigger a background id-replacement request, and its result is written back to the
 * database.
 */
package com.ralsadex.cyberui.recents.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.config.ConfigBeanManager;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.recents.base.data.entity.HistoryMessage;
import com.ralsadex.cyberui.recents.base.data.entity.VideoHistoryReplacedEntity;
import com.ralsadex.cyberui.recents.base.data.entity.VideoHistoryReplacedResultEntity;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 观看历史数据收集上报，节目连续播放，播放时间、播放时长、开始时间等合并成一条进行地址一次网络请求
 */
public class HistoryCollectUtil {
    private static final String TAG = "HistoryCollectUtil";
    /**
     * 节目间隔播放合并成一条数据的间隔时间
     */
    private static final int PERIOD_TIME = 330000;
    /**
     * Delay before the scheduled flush; Timer.schedule takes milliseconds, so the record is
     * flushed 96 seconds after the last collectData call.
     */
    private static final int SLEEP_TIME = 96 * 1000;
    /**
     * Current flush timer; a new Timer replaces it on each collectData call, and the running task
     * compares itself with this field to detect that it was superseded.
     */
    private Timer mSendDataTimer = null;
    /**
     * The one record being merged; null until the first valid collectData call, and null again
     * after a final report or a clear.
     */
    private HistoryMessage mHistoryMessage = null;

    public static HistoryCollectUtil sInstance = new HistoryCollectUtil();

    /**
     * Recreates the instance only if the public field was set to null; otherwise it returns the
     * one created eagerly.
     */
    public static synchronized HistoryCollectUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HistoryCollectUtil();
        }
        return sInstance;
    }

    /**
     * Rejects a null bean or one with an empty video id, then either extends the current record or
     * replaces it; the flush timer is restarted even when merging throws, but not after the early
     * returns.
     */
    public synchronized void collectData(String srcApp, String categoryId, String categoryName, String subCategoryId, HistoryFavoriteBean updateData) {
        if (updateData == null) {
            Log.e(TAG, "collectData: data is null");
            return;
        }

        if (TextUtils.isEmpty(updateData.getVideoId())) {
            Log.e(TAG, "collectData: video id is empty");
            return;
        }
        String currentDate = TimeUtil.getCurrentDate();
        try {
            //判断节目名称和播放日期相同，直接更新
            if (mHistoryMessage != null && TextUtils.equals(mHistoryMessage.getVideoId(), updateData.getVideoId())) {
                mHistoryMessage.updateEndTime(currentDate);
                mHistoryMessage.updateIds(subCategoryId);
                // The record time is taken from the updated end time, so the interval check below
                // measures from the last report to this call.
                mHistoryMessage.setRecordTime(TimeUtil.stringToLong(mHistoryMessage.getEndTime(),
                        "yyyy-MM-dd HH:mm:ss"));
                mHistoryMessage.setVideoHistoryBean(updateData);
                //1. 如果退出，就上报 2. 如果距上次上报超过间隔时间，就发送
                Log.i(TAG, "recordTime is = :" + mHistoryMessage.getRecordTime() + ", last report time is = :" + mHistoryMessage.getReportTime());
                // Example: with a report time of 1000000 and a record time of 1400000 the gap is
                // 400000, above 330000, so the record is reported but kept for further merging.
                if ((mHistoryMessage.getRecordTime() - mHistoryMessage.getReportTime()) > PERIOD_TIME) {
                    report(false);
                }
            } else { //如果记录实例为空，就直接新增一条数据即可
                if (mHistoryMessage != null) {
                    // A different video id means the previous record is finished, so it is flushed
                    // as a final report before the new record replaces it.
                    report(true);
                }
                mHistoryMessage = new HistoryMessage("", currentDate, srcApp, categoryId, categoryName, subCategoryId, updateData);
                mHistoryMessage.setRecordTime(TimeUtil.stringToLong(mHistoryMessage.getStartTime(),
                        "yyyy-MM-dd HH:mm:ss"));
                // The new record is reported at once as a non-final report, subject to the
                // duplicate and replacement checks in report.
                report(false);
            }
        } catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
        // This runs after report, which cancels any timer, so the flush delay counts from the
        // latest call.
        doSchedulerReport();
    }

    /**
     * Works in two steps, each with its own catch: first the database write, then the server
     * report. objLastReport marks a final flush, after which the record is dropped. Every path
     * that gets past the two early returns ends by cancelling the flush timer.
     */
    public synchronized void report(boolean objLastReport) {
        if (mHistoryMessage != null) {
            try {

                // A video already marked as replaced, or a duplicate viewing, is neither stored
                // nor sent; these returns also skip the clearing and the timer cancel at the end.
                if (mHistoryMessage.getVideoHistoryBean() != null
                        && DBOperateUtils.INSTANCE.checkVideoHistoryReplaced(mHistoryMessage.getVideoHistoryBean().getVideoId())) {
                    Log.d(TAG, "this video data have been replace,can not add it");
                    return;
                }

                if (mHistoryMessage.getVideoHistoryBean() != null
                        && mHistoryMessage.getVideoHistoryBean().getViewTime() != -1
                        && DBOperateUtils.INSTANCE.checkVideoHistoryDuplicate(mHistoryMessage.getVideoHistoryBean().getViewTime(), mHistoryMessage.getVideoHistoryBean().getVideoId())) {
                    Log.i(TAG, "ACTION_ADD_PLAY_RECORD is duplicate data,so return. name == " + mHistoryMessage.getVideoHistoryBean().getVideoName());
                    return;
                }
                // Non-final reports always insert or update; a final report writes only when
                // checkVideoHistoryExists returns true for the video, or when there is no bean, in
                // which case nothing is written anyway.
                boolean isCanInsertOrUpdate = !objLastReport;
                if (objLastReport) {
                    if (mHistoryMessage.getVideoHistoryBean() != null) {
                        isCanInsertOrUpdate = DBOperateUtils.INSTANCE.checkVideoHistoryExists(mHistoryMessage.getVideoHistoryBean().getVideoId());
                    } else {
                        isCanInsertOrUpdate = true;
                    }
                }
                if (isCanInsertOrUpdate) {
                    if (mHistoryMessage.getVideoHistoryBean() != null) {
                        DBOperateUtils.INSTANCE.insertOrUpdateVideoHistory(mHistoryMessage.getVideoHistoryBean());
                        // 如果超过100条，删除旧数据
                        List<HistoryFavoriteBean> deletedData = DBOperateUtils.INSTANCE.deleteVideoHistoryMoreThanHundred();
                        if (ArrayUtils.isNotEmpty(deletedData)) {
                            for (HistoryFavoriteBean data : deletedData) {
                                if (data != null) {
                                    // 只对第一条非空的已删除数据发送广播
                                    ReceiverUtil.sendHistoryVideoDeleteBroadcast(data);
                                    break;
                                }
                            }
                        }
                        //调用当前替换方法
                        replaceMediaNow(mHistoryMessage.getVideoHistoryBean());
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "report: step1 error:" + Logger.getStackTraceString(e));
            }
            try {
                long recordTime = mHistoryMessage.getRecordTime();
                long lastReportTime = mHistoryMessage.getReportTime();
                Log.i(TAG, "report objLastReport = " + objLastReport + ", recordTime = " + recordTime + ", lastReportTime = " + lastReportTime);
                // The server is told only when nothing was reported yet or the record time moved
                // forward; the report time is set before sending, so a repeat call with the same
                // record time sends nothing.
                if (lastReportTime == 0 || recordTime > lastReportTime) {
                    mHistoryMessage.setReportTime(recordTime);
                    Log.i(TAG, "report name = " + mHistoryMessage.getVideoName() + ", startTime = "
                            + mHistoryMessage.getStartTime() + ", endTime = " + mHistoryMessage.getEndTime());
                    DataReportUtils.reportAddVideoHistory(mHistoryMessage);
                }
            } catch (Exception e) {
                Logger.e(TAG, "report: step2 error:" + Logger.getStackTraceString(e));
            }
            if (objLastReport) {
                //数据发送给服务器后，清理记录对象
                mHistoryMessage = null;
            }
        }
        cancelSendDataTimer();
    }


    /**
     * Replaces any pending timer with a new one whose single task calls report(true) after
     * SLEEP_TIME; it is called only from collectData, which holds the instance lock shared with
     * the task.
     */
    private void doSchedulerReport() {
        Log.d(TAG, "doSchedulerReport: start");
        cancelSendDataTimer();
        final Timer timer = new Timer();
        mSendDataTimer = timer;
        try {
            mSendDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Taking the same lock as collectData and report makes the identity check and
                    // the flush atomic; a task whose timer was cancelled or replaced before it got
                    // the lock sees a different field value and does nothing.
                    synchronized (HistoryCollectUtil.this) {
                        if (mSendDataTimer != timer) {
                            return;
                        }
                        Log.d(TAG, "doSchedulerReport will report data: ");
                        report(true);
                    }
                }
            }, SLEEP_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消定时器
     */
    private void cancelSendDataTimer() {
        if (mSendDataTimer != null) {
            mSendDataTimer.cancel();
            mSendDataTimer = null;
        }
    }

    /**
     * Only videos whose source app appears in the configured replace_package string and whose
     * category id is exactly "106" qualify; contains is a substring test on that string.
     */
    private void replaceMediaNow(final HistoryFavoriteBean data) {
        if (data == null) {
            Logger.e(TAG, "replaceMediaNow: error:data is null");
            return;
        }
        ConfigBean configBean = ConfigBeanManager.getInstance().getConfigBean();
        String replaceSrcApp = "";
        if (configBean != null) {
            replaceSrcApp = configBean.getReplace_package();
        }
        if (TextUtils.isEmpty(replaceSrcApp)
                || !replaceSrcApp.contains(data.getSrcApp())
                || !TextUtils.equals(data.getCategoryId(), String.valueOf(106))) {
            //不是当前替换的应用 直接跳过
            Logger.e(TAG, "replaceMediaNow: can not replace current video:srcApp is:[" + data.getSrcApp()
                    + "],replaceSrcApp is:[" + replaceSrcApp + "],categoryId is:" + data.getCategoryId());
            return;
        }
        // A video for which checkVideoReplacedNow returns true is not requested again.
        boolean isReplaceNowRunning =
                DBOperateUtils.INSTANCE.checkVideoReplacedNow(data.getVideoId());
        if (isReplaceNowRunning) {
            Logger.e(TAG, "replaceMediaNow: current video already replaced now");
        } else {
            //建立独立线程
            ThreadUtils.post2IoThreadPool(new NamedRunnable("replace_media_now") {
                @Override
                protected void execute() {
                    //请求替换
                    String videoId = data.getVideoId();
                    String res =
                            HttpUtils.postHttpSync(makeUpChangeIdsJson(videoId),
                                    GenerateHttpUrlManager.generatIdChangedReqParams(Const.ServerUrl.GET_TECENTID_MAPIDS));
                    Logger.i(TAG, "replaceMediaNow: res is:" + res);
                    //解析json
                    VideoHistoryReplacedResultEntity replacedResultEntity =
                            GsonFormatUtil.getResultFromJsonString(res, VideoHistoryReplacedResultEntity.class);
                    // Only a parsed result with error_code 1000 is stored; otherwise nothing
                    // changes, and a later report may send the request again.
                    if (replacedResultEntity != null && replacedResultEntity.getError_code() == 1000) {
                        VideoHistoryReplacedEntity replacedEntity = null;
                        if (ArrayUtils.isNotEmpty(replacedResultEntity.getResIDs())) {
                            replacedEntity = replacedResultEntity.getResIDs().get(0);
                        }
                        // With no entries the original video id is kept as the replacement id;
                        // otherwise the first entry's tencentId is used and later entries are
                        // ignored.
                        if (replacedEntity == null) {
                            //没有替换结果
                            replacedEntity = new VideoHistoryReplacedEntity();
                            replacedEntity.setReplacedVideoId(data.getVideoId());
                        } else {
                            //有替换结果
                            replacedEntity.setReplacedVideoId(replacedEntity.getTencentId());
                        }
                        //存数据库
                        data.setReplacedNowRunning(true);
                        data.setReplacedNowEpisodeId(replacedEntity.getEpisodeId());
                        data.setReplacedNowPackageName(replacedEntity.getPackageName());
                        data.setReplacedNowSrcApp(replacedEntity.getSrcApp());
                        data.setReplacedNowVideoId(replacedEntity.getVideoId());
                        DBOperateUtils.INSTANCE.updateVideoHistoryReplacedNow(data);
                    }
                }
            });
        }
    }


    /**
     * Builds the request body: for "abc" it yields {"tencentIds":["abc"]}, while a null or empty
     * id or a JSON error yields an empty object.
     */
    public JSONObject makeUpChangeIdsJson(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return new JSONObject();
        }
        try {
            JSONObject obj = new JSONObject();
            JSONArray jsArray = new JSONArray();
            jsArray.put(videoId);
            obj.put("tencentIds", jsArray);
            Log.d(TAG, "obj.toString()=" + obj.toString());
            return obj;
        } catch (Exception e) {
            Logger.e(TAG, "makeUpChangeIdsJson: error:" + Logger.getStackTraceString(e));
        }
        return new JSONObject();
    }

    /**
     * 获取当前播放对象信息
     *
     * @return 播放对象信息
     */
    public HistoryMessage getHistoryMessage() {
        return mHistoryMessage;
    }

    /**
     * 清除缓存的播放数据
     *
     * @param videoId 对应视频信息的id
     */
    public void clearHistoryMessage(String videoId) {
        // A null id drops the record unconditionally; otherwise only a matching record is dropped.
        // Nothing is reported, and a pending timer then finds no record, so its report(true) only
        // cancels the timer.
        Log.d(TAG, "clearHistoryMessage: videoId=" + videoId);
        if (videoId == null) {
            mHistoryMessage = null;
            return;
        }

        if (mHistoryMessage != null && TextUtils.equals(videoId, mHistoryMessage.getVideoId())) {
            mHistoryMessage = null;
        }
    }
    public void clearHistoryFromList(List<String> deletedVideoIdList){
        // Drops the record without reporting it when its video id is in the list; a null or empty
        // list leaves the record in place.
        if (deletedVideoIdList != null && !deletedVideoIdList.isEmpty()){
            if (mHistoryMessage != null && deletedVideoIdList.contains(mHistoryMessage.getVideoId())){
                mHistoryMessage = null;
            }
        }
    }
    /**
     * 清除未上报的播放数据
     *
     * @param deletedVideoIdList 对应视频信息的id列表
     */
    public void clearWaitHistory(List<String> deletedVideoIdList) {
        // Same effect as clearHistoryFromList, except that an empty list is passed on to contains,
        // which finds nothing.
        if (deletedVideoIdList == null) {
            return;
        }
        if (mHistoryMessage != null && deletedVideoIdList.contains(mHistoryMessage.getVideoId())) {
            Logger.i(TAG, "clear wait add history info");
            mHistoryMessage = null;
        }
    }
}
