/*
 * Turns one forwarded broadcast into a history or favorite database operation off the main thread.
 * The bundle is unpacked into a HistoryFavoriteBean through ReceiverUtil. Intents with no bean, or
 * with an action in none of the ReceiverConst lists, do nothing. Matching actions are routed to
 * the helper singleton to add a history record, add a favorite, or delete, passing true for
 * history and false for favorites.
 */
package com.ralsadex.cyberui.recents.receive;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.base.data.entity.ReceiverConst;
import com.ralsadex.cyberui.recents.util.ReceiverUtil;

public class HisReceiverIntentService extends IntentService {

    public static final String SERVICE_ACTION = "com.ralsadex.cyberui.action.hisintentservice";
    public static final String KEY_HISTORY_DATA = "hisorfavbean";
    public static final String KEY_HISTORY_ACTION = "hisaction";

    private static final String TAG = HisReceiverIntentService.class.getSimpleName();


    /**
     * The no-argument constructor lets the system create the service from its manifest
     * declaration. The name given to super becomes the worker thread's name.
     */
    public HisReceiverIntentService() {
        this("HisReceiverIntentService");
    }
    public HisReceiverIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        // Split resources are loaded before the rest of creation so the service can use resources
        // shipped in a dynamically installed split.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent,  int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "onHandleIntent: data is null");
            return;
        }
        String action = intent.getStringExtra(KEY_HISTORY_ACTION);
        HistoryFavoriteBean historyFavoriteBean = null;
        // Without the data extra the bean stays null, and the intent is dropped by the check
        // below.
        if (intent.hasExtra(KEY_HISTORY_DATA)) {
            Bundle bundle = intent.getBundleExtra(KEY_HISTORY_DATA);
            historyFavoriteBean = ReceiverUtil.serializedMyHistoryOrFavBean(bundle);
        }
        //if videoInfo is null,we do not know deal what
        if (historyFavoriteBean == null) {
            Logger.w(TAG, "video info is null,we do not know do anything");
            return;
        }
        // The lists are tested in order and the first match wins, so an action that appears in
        // more than one list only gets the earliest branch.
        if (ReceiverConst.AllHisAddActionlist.contains(action)) {
            HisReceiverIntentServiceHelper.getInstance().willAddVideoHistory(historyFavoriteBean);
        } else if (ReceiverConst.AllFAVAddActionlist.contains(action)) {
            HisReceiverIntentServiceHelper.getInstance().willAddVideoFavorite(historyFavoriteBean);
        } else if (ReceiverConst.sDeleteVideoHistoryActionList.contains(action)) {
            HisReceiverIntentServiceHelper.getInstance().willDeleteVideoInfo(historyFavoriteBean, true);
        } else if (ReceiverConst.sDeleteVideoFavoriteActionList.contains(action)) {
            HisReceiverIntentServiceHelper.getInstance().willDeleteVideoInfo(historyFavoriteBean, false);
        } else if (ReceiverConst.AllIQiYiHisdeleteActionlist.contains(action)) {
            //delete iqiyi history
            HisReceiverIntentServiceHelper.getInstance().willDeleteVideoInfo(historyFavoriteBean, true);
        } else if (ReceiverConst.AllIQiYiFavdeleteActionlist.contains(action)) {
            //delete iqiyi favorite
            HisReceiverIntentServiceHelper.getInstance().willDeleteVideoInfo(historyFavoriteBean, false);
        } else if (ReceiverConst.AllIQiYiFavdeleteSingleActionlist.contains(action)) {
            HisReceiverIntentServiceHelper.getInstance().willDeleteVideoInfo(historyFavoriteBean, false);
        }
    }
}
