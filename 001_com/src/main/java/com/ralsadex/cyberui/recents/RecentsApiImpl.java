/*
 * Carries out recents-plugin requests by forwarding each call to a helper and keeps no state of
 * its own. The calls covered are a delete broadcast built from a HistoryFavoriteBean, clearing a
 * history message through the HistoryCollectUtil singleton, a video-id replacement run through a
 * new HistoryIdChangedManager, and favorite or history source changes through the shared
 * DBCpChangeManager instance.
 */
package com.ralsadex.cyberui.recents;

import android.content.Context;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.plugin.api.RecentsApi;
import com.ralsadex.cyberui.recents.cp.DBCpChangeManager;
import com.ralsadex.cyberui.recents.util.HistoryCollectUtil;
import com.ralsadex.cyberui.recents.util.HistoryIdChangedManager;
import com.ralsadex.cyberui.recents.util.ReceiverUtil;

import java.util.Map;

public class RecentsApiImpl implements RecentsApi {

    @Override
    public void sendDeleteVideoHistoryBroadcast(Map<String, String> entity) {
        HistoryFavoriteBean bean = new HistoryFavoriteBean(entity);
        ReceiverUtil.sendHistoryVideoDeleteBroadcast(bean);
    }

    @Override
    public void clearHistoryMessage(Context context, String videoId) {
        HistoryCollectUtil.getInstance().clearHistoryMessage(videoId);
    }

    @Override
    public void startReplaceMedia(Context context, String videoId) {
        // A fresh manager is created for each call, so nothing carries over between replacement
        // requests.
        HistoryIdChangedManager manager = new HistoryIdChangedManager();
        manager.startChangeWorker(videoId, context);
    }

    @Override
    public void requestCpChangedFavorite(int i, String s) {
        DBCpChangeManager dbCpChangeManager = DBCpChangeManager.INSTANCE;
        dbCpChangeManager.requestCpChangedFavorite(i, s);
    }

    @Override
    public void requestCpChangedHistory(int i, String s) {
        DBCpChangeManager dbCpChangeManager = DBCpChangeManager.INSTANCE;
        dbCpChangeManager.requestCpChangedHistory(i, s);
    }
}
