/*
 * Tracks ad block views and reports to a report server how long each stayed fully visible, and
 * also reports clicks. A one-second tick chain on the shared AdReporter thread calls updateAdView.
 * That method counts ticks per AdViewInfo, and when a view stops being fully visible or a
 * slideshow moves off an action-type-5 resource, it queues a show report and an exposure URL
 * fetch. Clicks on action-type-5 resources queue a click report and a click URL fetch. The
 * no-argument pause and resume methods stop and start the tick chain, while the activity callbacks
 * pause and resume the whole reporter queue.
 */
package com.ralsadex.cyberui.displayblockview.advert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CyberAdManager implements IAdManager, Application.ActivityLifecycleCallbacks{
    private String TAG = "CyberAdManager";
    // 开个定时器去更新曝光数据
    private static final int mTime = 1000; // Time interval (in milliseconds) between successive updates.

    private List<AdViewInfo> mAdCollection = null;
    private AdReporter mReporter = null;
    private static IAdManager gAdManager;
    /**
     * Static and replaced on every getInstance call, so network checks use the context passed most
     * recently.
     */
    private static Context mContext;
    public static final int MIN_AD_SHOW_TIME = 1;
    private static final int STOP_THREAD = 1111;
    private static int STOP_THREAD_DELAYTIME = 4*1000;
    private static final boolean gUseADUpdate = true;

    private CyberAdManager() {
        init();
    }

    public static synchronized IAdManager getInstance(Context context) {
        mContext = context;
        if (gAdManager == null) {
            gAdManager = new CyberAdManager();
        }
        return gAdManager;
    }

    private void init() {
        mAdCollection = new ArrayList<>();
        mReporter = AdReporter.Instance();
    }

    public boolean addAdView(BlockView adView) {
        AdViewInfo viewInfo = new AdViewInfo(adView);
        // Duplicates are found through AdViewInfo.equals, so adding the same view twice returns
        // false and keeps the original state.
        if (!mAdCollection.contains(viewInfo)) {
            return mAdCollection.add(viewInfo);
        }
        return false;
    }

    public boolean removeAdView(BlockView adView) {
        AdViewInfo viewInfo = new AdViewInfo(adView);
        Log.d(TAG+"  remove adview ...","viewInfo.getAdView().getBlockBean().getId()=="+viewInfo.getAdView().getBlockBean().getId()+";viewInfo.getAdView().getBlockBean().getResourceBean().get(0).getId() ===="+viewInfo.getAdView().getBlockBean().getResourceBean().get(0).getId());
        if (mAdCollection.contains(viewInfo)) {
            return mAdCollection.remove(viewInfo);
        }
        return false;
    }

    public AdVisible checkAdViewVisible(BlockView adView) {
        return AdVisible.NOT_VISIBLE;
    }

    /**
     * Runs on the reporter thread once per tick. Example: a plain block is fully visible for three
     * ticks and then hidden. Tick 1 finds mStartTime false, stamps the start date and resets mSum
     * to 0. Tick 2 makes mSum 1, and tick 3 makes it 2. On tick 4 the else branch sees mSum 2 ≥
     * MIN_AD_SHOW_TIME and queues a show report with duration 2.
     */
    public void updateAdView() {
        for (int i = 0; i < mAdCollection.size(); i++) {
            AdViewInfo viewInfo = null;
            viewInfo = mAdCollection.get(i);
            AdVisible visible = checkAdViewVisible(viewInfo.getAdView());
            if (AdVisible.FULL_VISIBLE == visible) {
                if (viewInfo.mSum == 0) {
                    viewInfo.mStartDate = CommonUtil.getDateFromTime(System.currentTimeMillis());
                }
                if (!viewInfo.mStartTime) {
                    viewInfo.mSum = 0;
                }

                if (viewInfo.mStartTime) {
                    viewInfo.mSum += 1;
                }
                viewInfo.mStartTime = true;

                // The slideshow branch runs only when the current resource's URL differs from the
                // stored one, so it runs once per change of slide.
                if(viewInfo.getAdView().getBlockBean().getDisplayType() == BlockConfig.DISPLAY_TYPE_SLIDESHOW_SHOWTEXT && viewInfo.getAdView().getCurrentResouce()!=null &&
                        !viewInfo.getAdView().getCurrentResouce().getUrl().equals(viewInfo.getLastResourceUrlString())){
                    // A report for the previous slide goes out only when that slide had action
                    // type 5, was counted for at least one tick and left a URL behind.
                    if (viewInfo.getLastResourceActionType() == 5 ) {
                        //当前播放的资源不是第一次播放
                        if(viewInfo.mSum>=1){
                            if(!CommonUtil.is_network_available(mContext)){
                                // Returns from the whole method, so entries later in the list are
                                // skipped on this tick and their counts wait for the next one.
                                return;
                            }
                            //判断上一个播放的是不是videoback，是的 才发送上一个
                            if (!viewInfo.getLastResourceUrlString().equals(""))
                                adShowUpload(viewInfo);
                        }
                    }
                    if(viewInfo.getAdView().getCurrentResouce().getActionType() != 5){
                        // A slide that is not action type 5 clears mStartTime, so the next fully
                        // visible tick restarts mSum at 0.
                        viewInfo.mStartTime = false;
                    }else{
                        //如果当前播放资源是videoback，更新url_action_type
                        viewInfo.setLastResourceActionType(viewInfo.getAdView().getCurrentResouce().getActionType());
                        viewInfo.setLastResourceUrlString(viewInfo.getAdView().getCurrentResouce().getUrl());
                        // Only the first action-type-5 slide's id and exposure URL are kept here.
                        // Later slides update just the type and URL until a report or a hidden
                        // tick overwrites these fields.
                        if(viewInfo.getLastResourceId() == 0){
                            viewInfo.setLastResourceId(viewInfo.getAdView().getCurrentResouce().getId());
                        }
                        if(viewInfo.getLastResourceExposureUrlString().equals("")){
                            viewInfo.setLastResourceExposureUrlString(viewInfo.getAdView().getCurrentResouce().getexposureUrl());
                        }
                    }

                }
            } else {
                viewInfo.mStartTime = false;
                if (viewInfo.mSum >= MIN_AD_SHOW_TIME) {
                    // Same early return as above. mSum is kept, so the report is tried again on a
                    // later tick while the view stays hidden.
                    if(!CommonUtil.is_network_available(mContext)){
                        return;
                    }

                    if(viewInfo.getAdView().getCurrentResouce()!=null) {
                        viewInfo.setLastResourceId(viewInfo.getAdView().getCurrentResouce().getId());
                    }
                    adShowUpload(viewInfo);
                }
                // The queued tasks run after this tick finishes, so they see these cleared values.
                // The show report then falls back to the current resource's id, and the exposure
                // fetch falls back to its exposure URL.
                if(viewInfo.getAdView().getBlockBean().getDisplayType() == BlockConfig.DISPLAY_TYPE_SLIDESHOW_SHOWTEXT) {
                    viewInfo.setLastResourceId(0);
                    viewInfo.setLastResourceUrlString("");
                    viewInfo.setLastResourceExposureUrlString("");
                }


            }
        }
    }

    /**
     * Each run updates the views and then posts the next tick. postDelay records that pending
     * runnable, so removePrevPost breaks the chain by cancelling it.
     */
    private void onTimerTick(final int time) {
        // Reschedules itself on the reporter thread every "time" milliseconds
        mReporter.postDelay(new Runnable() {
            public void run() {
                updateAdView();
                onTimerTick(time);
            }
        }, time);
    }

    @Override
    public boolean onClick(BlockView view) {
        // Returns true only when the resource has action type 5 and no network is available. Every
        // other path returns false, including the one that queues a click report.
        if (view.getCurrentResouce()==null){
            Log.d(TAG,"in onClick() currentRes == null, return... ");
            return false;
        }

        if (view.getCurrentResouce().getActionType() == 5){
            if(!CommonUtil.is_network_available(mContext)){
                return true;
            }
            adClickUpload(view);
        } else {
           return false;
        }
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The activity callbacks only gate the reporter queue; they leave the tick chain alone.
        mReporter.start();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mReporter.stop();
    }

    /**
     * Queues two tasks that run in order on the reporter thread and read the info when they run,
     * not when queued. The first sends the show report and resets the count. The second fetches
     * the stored exposure URL, or the current resource's if none is stored, then stores the
     * current resource's exposure URL for the next report.
     */
    private void adShowUpload(final AdViewInfo  tempinfo){
        mReporter.post(new Runnable() {
            @Override
            public void run() {
                sendNetActionReport(tempinfo);
            }
        });
        mReporter.post(new Runnable() {
            @Override
            public void run() {
                //上报曝光url
                Log.d(TAG, "tempinfo.getLastResourceExposureUrlString()::" + tempinfo.getLastResourceExposureUrlString());
                if (tempinfo.getLastResourceExposureUrlString() != null && !tempinfo.getLastResourceExposureUrlString().equals(""))
                    HttpUtils.getHttpSync(tempinfo.getLastResourceExposureUrlString());
                 else {
                    if (tempinfo.getAdView().getCurrentResouce() != null)
                        HttpUtils.getHttpSync(tempinfo.getAdView().getCurrentResouce().getexposureUrl());
                }

                if(tempinfo.getAdView().getCurrentResouce() != null){
                    tempinfo.setLastResourceExposureUrlString(tempinfo.getAdView().getCurrentResouce().getexposureUrl());
                }
            }
        });
    }


    private void sendNetActionReport(AdViewInfo view)
    {
        try {
            JSONObject jsonRoot = new JSONObject();
            JSONArray data = new JSONArray();

            JSONObject json_record = new JSONObject();
            json_record.put(AdUploadParam.TEMPLATE_ID, view.getAdView().getBlockBean().getPageBean().getmTemplateID());
            json_record.put(AdUploadParam.TAB_ID, view.getAdView().getBlockBean().getmTab().getId());
            json_record.put(AdUploadParam.BLOCK_ID, view.getAdView().getBlockBean().getId());
            // Example: with lastResourceId 42 and current resource 57, the record reports 42 and
            // then stores 57. With lastResourceId 0 it reports 57 directly.
            if(view.getLastResourceId()==0){
                if(view.getAdView().getCurrentResouce()!=null) {
                    json_record.put(AdUploadParam.RES_ID, view.getAdView().getCurrentResouce().getId());
                }
            }else {
                json_record.put(AdUploadParam.RES_ID, view.getLastResourceId());
            }

            if(view.getAdView().getCurrentResouce()!=null) {
                view.setLastResourceId(view.getAdView().getCurrentResouce().getId());
            }
            json_record.put(AdUploadParam.START_TIME, view.mStartDate);
            json_record.put(AdUploadParam.DURATION, view.mSum);
            // The count and date are cleared before the POST, so a failed request does not keep
            // its duration for a later report.
            view.mStartDate = "";
            view.mSum = 0;
            data.put(json_record);

            PlatformInfo platformInfo = PlatformInfo.getInstance();
            if (!TextUtils.isEmpty(platformInfo.launcher_id)) {
                jsonRoot.put(AdUploadParam.LAUNCHER_ID, platformInfo.launcher_id);
            }
            jsonRoot.put(AdUploadParam.DATA, data);

            String json_records = jsonRoot.toString();
            Log.i(TAG, " json_records ==" + json_records);

            // Runs synchronously on the reporter thread, so later ticks and tasks wait until the
            // request returns.
            String res = HttpUtils.postHttpSync(jsonRoot, Const.ServerUrl.GET_REPORT_AD_SHOW_URL);

            // Success is judged only by the response containing the text 1000, and either outcome
            // is just logged.
            if (res != null && res.contains("1000")) {
                Log.i(TAG, "report sucess res  =" + res);
            } else {
                Log.i(TAG, "report error res  =" + res);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The click URL is read from whatever resource is current when the second task runs.
     */
    private void adClickUpload(final BlockView view){
        mReporter.post(new Runnable() {
            @Override
            public void run() {
                sendClickUrlReport(view);
            }
        });
        mReporter.post(new Runnable() {
            @Override
            public void run() {
                //上报点击url
                HttpUtils.getHttpSync(view.getCurrentResouce().getclickUrl());
            }
        });

    }

    private void sendClickUrlReport(BlockView view)
    {
        try {
            JSONObject jsonRoot = new JSONObject();
            JSONArray data = new JSONArray();

            JSONObject json_record = new JSONObject();
            json_record.put(AdUploadParam.TEMPLATE_ID, view.getBlockBean().getPageBean().getmTemplateID());
            json_record.put(AdUploadParam.TAB_ID, view.getBlockBean().getmTab().getId());
            json_record.put(AdUploadParam.BLOCK_ID, view.getBlockBean().getId());
            if(view.getCurrentResouce() != null) {
                json_record.put(AdUploadParam.RES_ID, view.getCurrentResouce().getId());
            }
            // Click records carry an empty topic id. CLICK_TIME is taken when the task runs, not
            // at the click itself.
            json_record.put(AdUploadParam.TOPIC_ID, "");
            json_record.put(AdUploadParam.CLICK_URL, view.getCurrentResouce().getclickUrl());

            json_record.put(AdUploadParam.CLICK_TIME, CommonUtil.getDateFromTime(System.currentTimeMillis()));
            Log.i(TAG, " data ==" + json_record.toString());
            data.put(json_record);

            PlatformInfo platformInfo = PlatformInfo.getInstance();
            if (!TextUtils.isEmpty(platformInfo.launcher_id)) {
                jsonRoot.put(AdUploadParam.LAUNCHER_ID, platformInfo.launcher_id);
            }
            jsonRoot.put(AdUploadParam.DATA, data);

            jsonRoot.toString();

            String res = HttpUtils.postHttpSync(jsonRoot, Const.ServerUrl.GET_REPORT_AD_CLICK_URL);

            if (res != null && res.contains("1000")) {
                Log.i(TAG, "report sucess res  =" + res);
            } else {
                Log.i(TAG, "report error res  =" + res);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built without a looper argument, so it uses the looper of the thread that first creates the
     * manager. Delayed stop messages are handled on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case STOP_THREAD:
                    mReporter.removePrevPost();
                    break;
            }
        }
    };

    /**
     * Stops the tick chain 4 s after a pause by cancelling the last scheduled tick. A resume
     * within that window withdraws this message.
     */
    @Override
    public void onActivityPaused() {
        Message message = new Message();
        message.what = STOP_THREAD;
        mHandler.sendMessageDelayed(message,STOP_THREAD_DELAYTIME);

    }

    /**
     * Starts a new tick chain on resume, unless a pending stop is withdrawn and the running chain
     * is kept.
     */
    @Override
    public void onActivityResumed() {
        if (mHandler.hasMessages(STOP_THREAD)) {
            mHandler.removeMessages(STOP_THREAD);
            return;
        }
        // The home does not report its pauses, so a chain may still run: it is replaced.
        mReporter.removePrevPost();
        // The first tick of the new chain fires mTime (1000 ms) after resume.
        onTimerTick(mTime);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }



    @Override
    public void upVideo(AdViewInfo view){
        Log.d(TAG,"tracer-upVideo");
        adShowUpload(view);
    }
}
